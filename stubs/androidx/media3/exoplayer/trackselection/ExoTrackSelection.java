// Stand-in for androidx.media3.exoplayer.trackselection.ExoTrackSelection (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;

public interface ExoTrackSelection {

  final class Definition {
    public final TrackGroup group;
    public final int[] tracks;

    public Definition(TrackGroup group, int... tracks) {
      this.group = group;
      this.tracks = tracks;
    }
  }

  TrackGroup getTrackGroup();

  int[] getSelectedTracks();
}
