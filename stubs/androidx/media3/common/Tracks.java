// Stand-in for androidx.media3.common.Tracks (Media3); only what this project and the stand-in use.
package androidx.media3.common;

import java.util.Collections;
import java.util.List;

public final class Tracks {
  public static final Tracks EMPTY = new Tracks(Collections.emptyList());

  public final List<Group> groups;

  public Tracks(List<Group> groups) {
    this.groups = Collections.unmodifiableList(groups);
  }

  public static final class Group {
    public final int length;
    public final TrackGroup mediaTrackGroup;
    public final int[] trackSupport;
    public final boolean[] trackSelected;

    public Group(TrackGroup mediaTrackGroup, boolean adaptiveSupported, int[] trackSupport,
        boolean[] trackSelected) {
      this.length = mediaTrackGroup.length;
      this.mediaTrackGroup = mediaTrackGroup;
      this.trackSupport = trackSupport.clone();
      this.trackSelected = trackSelected.clone();
    }

    public Format getTrackFormat(int trackIndex) {
      return mediaTrackGroup.getFormat(trackIndex);
    }
  }
}
