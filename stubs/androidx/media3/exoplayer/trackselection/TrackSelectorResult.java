// Stand-in for androidx.media3.exoplayer.trackselection.TrackSelectorResult (Media3); only what this project uses.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.Tracks;

public final class TrackSelectorResult {
  public final Tracks tracks;

  public TrackSelectorResult(Tracks tracks) {
    this.tracks = tracks;
  }
}
