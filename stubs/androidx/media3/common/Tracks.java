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

    /**
     * adaptiveSupported is dropped and the array lengths go unchecked; Media3 keeps the flag and
     * checks that both arrays match length.
     */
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

    @Override
    public boolean equals(Object other) {
      if (!(other instanceof Group)) {
        return false;
      }
      Group that = (Group) other;
      // Groups match only on the very same TrackGroup instance, where Media3 calls equals on it.
      return mediaTrackGroup == that.mediaTrackGroup
          && java.util.Arrays.equals(trackSupport, that.trackSupport)
          && java.util.Arrays.equals(trackSelected, that.trackSelected);
    }

    @Override
    public int hashCode() {
      return 31 * java.util.Arrays.hashCode(trackSupport) + java.util.Arrays.hashCode(trackSelected);
    }
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Tracks && groups.equals(((Tracks) other).groups);
  }

  @Override
  public int hashCode() {
    return groups.hashCode();
  }
}
