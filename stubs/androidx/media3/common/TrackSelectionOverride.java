// Stand-in for androidx.media3.common.TrackSelectionOverride (Media3); the value type of the selector's overrides.
package androidx.media3.common;

import java.util.List;

public final class TrackSelectionOverride {
  public final TrackGroup mediaTrackGroup;
  public final List<Integer> trackIndices;

  public TrackSelectionOverride(TrackGroup mediaTrackGroup, List<Integer> trackIndices) {
    this.mediaTrackGroup = mediaTrackGroup;
    // The indices are neither range-checked nor copied, unlike Media3.
    this.trackIndices = trackIndices;
  }
}
