// Stand-in for androidx.media3.exoplayer.trackselection.DefaultTrackSelector (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.TrackGroupArray;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DefaultTrackSelector extends MappingTrackSelector {

  public static final class Parameters {
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxVideoBitrate;
    public final int viewportWidth;
    public final int viewportHeight;
    public final boolean viewportOrientationMayChange;
    public final boolean isViewportSizeLimitedByPhysicalDisplaySize;
    public final Map<TrackGroup, TrackSelectionOverride> overrides;
    public final Set<Integer> disabledTrackTypes;
    public final boolean exceedVideoConstraintsIfNecessary;
    public final boolean exceedRendererCapabilitiesIfNecessary;
    public final boolean tunnelingEnabled;

    public Parameters(Builder builder) {
      maxVideoWidth = builder.maxVideoWidth;
      maxVideoHeight = builder.maxVideoHeight;
      maxVideoFrameRate = builder.maxVideoFrameRate;
      maxVideoBitrate = builder.maxVideoBitrate;
      viewportWidth = builder.viewportWidth;
      viewportHeight = builder.viewportHeight;
      viewportOrientationMayChange = builder.viewportOrientationMayChange;
      isViewportSizeLimitedByPhysicalDisplaySize = builder.isViewportSizeLimitedByPhysicalDisplaySize;
      overrides = new HashMap<>(builder.overrides);
      disabledTrackTypes = new HashSet<>(builder.disabledTrackTypes);
      exceedVideoConstraintsIfNecessary = builder.exceedVideoConstraintsIfNecessary;
      exceedRendererCapabilitiesIfNecessary = builder.exceedRendererCapabilitiesIfNecessary;
      tunnelingEnabled = builder.tunnelingEnabled;
    }

    public static final class Builder {
      public int maxVideoWidth = Integer.MAX_VALUE;
      public int maxVideoHeight = Integer.MAX_VALUE;
      public int maxVideoFrameRate = Integer.MAX_VALUE;
      public int maxVideoBitrate = Integer.MAX_VALUE;
      public int viewportWidth = Integer.MAX_VALUE;
      public int viewportHeight = Integer.MAX_VALUE;
      public boolean viewportOrientationMayChange = true;
      public boolean isViewportSizeLimitedByPhysicalDisplaySize;
      public HashMap<TrackGroup, TrackSelectionOverride> overrides = new HashMap<>();
      public HashSet<Integer> disabledTrackTypes = new HashSet<>();
      public boolean exceedVideoConstraintsIfNecessary = true;
      public boolean exceedRendererCapabilitiesIfNecessary = true;
      public boolean tunnelingEnabled;

      public Builder() {}

      public Builder(Parameters initialValues) {
        maxVideoWidth = initialValues.maxVideoWidth;
        maxVideoHeight = initialValues.maxVideoHeight;
        maxVideoFrameRate = initialValues.maxVideoFrameRate;
        maxVideoBitrate = initialValues.maxVideoBitrate;
        viewportWidth = initialValues.viewportWidth;
        viewportHeight = initialValues.viewportHeight;
        viewportOrientationMayChange = initialValues.viewportOrientationMayChange;
        isViewportSizeLimitedByPhysicalDisplaySize = initialValues.isViewportSizeLimitedByPhysicalDisplaySize;
        overrides = new HashMap<>(initialValues.overrides);
        disabledTrackTypes = new HashSet<>(initialValues.disabledTrackTypes);
        exceedVideoConstraintsIfNecessary = initialValues.exceedVideoConstraintsIfNecessary;
        exceedRendererCapabilitiesIfNecessary = initialValues.exceedRendererCapabilitiesIfNecessary;
        tunnelingEnabled = initialValues.tunnelingEnabled;
      }
    }
  }

  private Parameters parameters;

  public DefaultTrackSelector(Context context) {
    // The context is ignored and every parameter keeps its builder default, whereas Media3 builds
    // its default parameters from the context.
    this.parameters = new Parameters(new Parameters.Builder());
  }

  public Parameters getParameters() {
    return parameters;
  }

  public void setParameters(Parameters parameters) {
    this.parameters = parameters;
    // Invalidates on every call, even with equal parameters, whereas Media3 invalidates only when
    // the parameters differ.
    invalidate();
  }

  @Override
  protected final void selectTracks(ExoTrackSelection.Definition[] outputs,
      MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
      int[] rendererMixedMimeTypeAdaptationSupports) throws ExoPlaybackException {
    selectAllTracks(outputs, mappedTrackInfo, rendererFormatSupports,
        rendererMixedMimeTypeAdaptationSupports, parameters);
  }

  /**
   * Fills each renderer's still empty output: an override for one of its groups wins; otherwise
   * the first handled track within the video limits (the first handled one if none fits and
   * exceeding is allowed). Disabled track types stay empty. The result is written into the
   * outputs argument rather than returned.
   */
  protected void selectAllTracks(ExoTrackSelection.Definition[] outputs,
      MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
      int[] rendererMixedMimeTypeAdaptationSupports, Parameters params) throws ExoPlaybackException {
    for (int r = 0; r < mappedTrackInfo.rendererCount; r++) {
      int trackType = mappedTrackInfo.rendererTrackTypes[r];
      if (outputs[r] != null || params.disabledTrackTypes.contains(trackType)) {
        continue;
      }
      TrackGroupArray groups = mappedTrackInfo.rendererTrackGroups[r];
      ExoTrackSelection.Definition fallback = null;
      for (int g = 0; g < groups.length && outputs[r] == null; g++) {
        TrackGroup group = groups.get(g);
        TrackSelectionOverride override = params.overrides.get(group);
        // An override with no track indices gives a definition with an empty track array here,
        // whereas Media3 leaves that renderer with no selection.
        if (override != null) {
          int[] tracks = new int[override.trackIndices.size()];
          for (int i = 0; i < tracks.length; i++) {
            tracks[i] = override.trackIndices.get(i);
          }
          outputs[r] = new ExoTrackSelection.Definition(group, tracks);
          break;
        }
        // Takes the first track that passes, one track per renderer, where Media3 ranks tracks
        // (video by size and bitrate, audio and text by language among others), may select several
        // video tracks for adaptation, and gives each track type to one renderer only.
        for (int t = 0; t < group.length; t++) {
          boolean handled = (rendererFormatSupports[r][g][t] & 7) == RendererCapabilities.FORMAT_HANDLED;
          if (!handled && !params.exceedRendererCapabilitiesIfNecessary) {
            continue;
          }
          if (trackType != C.TRACK_TYPE_VIDEO || withinVideoLimits(group.getFormat(t), params)) {
            outputs[r] = new ExoTrackSelection.Definition(group, t);
            break;
          }
          if (fallback == null) {
            fallback = new ExoTrackSelection.Definition(group, t);
          }
        }
      }
      if (outputs[r] == null && params.exceedVideoConstraintsIfNecessary) {
        outputs[r] = fallback;
      }
    }
  }

  /**
   * maxVideoFrameRate and the viewport fields play no part here, whereas Media3 also rejects video
   * above the frame rate limit and filters video by viewport size.
   */
  private static boolean withinVideoLimits(Format format, Parameters params) {
    return (format.width == -1 || format.width <= params.maxVideoWidth)
        && (format.height == -1 || format.height <= params.maxVideoHeight)
        && (format.bitrate == -1 || format.bitrate <= params.maxVideoBitrate);
  }
}
