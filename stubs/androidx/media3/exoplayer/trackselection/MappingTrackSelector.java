// Stand-in for androidx.media3.exoplayer.trackselection.MappingTrackSelector (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.TrackGroupArray;
import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector extends TrackSelector {

  public static final class MappedTrackInfo {
    public final int rendererCount;
    public final int[] rendererTrackTypes;
    public final TrackGroupArray[] rendererTrackGroups;
    public final TrackGroupArray unmappedTrackGroups;

    public MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups,
        TrackGroupArray unmappedTrackGroups) {
      this.rendererCount = rendererTrackTypes.length;
      this.rendererTrackTypes = rendererTrackTypes;
      this.rendererTrackGroups = rendererTrackGroups;
      this.unmappedTrackGroups = unmappedTrackGroups;
    }
  }

  /**
   * Maps each group to the first renderer that handles one of its formats (the rest are
   * unmapped), then asks the subclass for one definition per renderer.
   */
  public final ExoTrackSelection.Definition[] selectTracks(Renderer[] renderers,
      TrackGroupArray trackGroups) throws ExoPlaybackException {
    // A group goes to the first renderer that fully handles one of its formats, or else stays
    // unmapped; Media3 instead picks the renderer with the best support level and leaves a group
    // unmapped only when no renderer supports its type.
    int rendererCount = renderers.length;
    List<List<TrackGroup>> rendererGroups = new ArrayList<>();
    List<List<int[]>> rendererSupport = new ArrayList<>();
    for (int i = 0; i < rendererCount; i++) {
      rendererGroups.add(new ArrayList<>());
      rendererSupport.add(new ArrayList<>());
    }
    List<TrackGroup> unmapped = new ArrayList<>();
    for (int g = 0; g < trackGroups.length; g++) {
      TrackGroup group = trackGroups.get(g);
      int mappedRenderer = -1;
      int[] support = null;
      for (int r = 0; r < rendererCount && mappedRenderer == -1; r++) {
        int[] formatSupport = new int[group.length];
        for (int t = 0; t < group.length; t++) {
          formatSupport[t] = renderers[r].supportsFormat(group.getFormat(t));
          if ((formatSupport[t] & 7) == RendererCapabilities.FORMAT_HANDLED) {
            mappedRenderer = r;
          }
        }
        support = formatSupport;
      }
      if (mappedRenderer == -1) {
        unmapped.add(group);
      } else {
        rendererGroups.get(mappedRenderer).add(group);
        rendererSupport.get(mappedRenderer).add(support);
      }
    }
    int[] rendererTrackTypes = new int[rendererCount];
    TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererCount];
    int[][][] rendererFormatSupports = new int[rendererCount][][];
    for (int r = 0; r < rendererCount; r++) {
      rendererTrackTypes[r] = renderers[r].getTrackType();
      rendererTrackGroups[r] = new TrackGroupArray(rendererGroups.get(r).toArray(new TrackGroup[0]));
      rendererFormatSupports[r] = rendererSupport.get(r).toArray(new int[0][]);
    }
    MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(rendererTrackTypes, rendererTrackGroups,
        new TrackGroupArray(unmapped.toArray(new TrackGroup[0])));
    ExoTrackSelection.Definition[] definitions = new ExoTrackSelection.Definition[rendererCount];
    // All mixed-MIME-type adaptation supports are 0 here; Media3 asks each renderer for its own.
    selectTracks(definitions, mappedTrackInfo, rendererFormatSupports, new int[rendererCount]);
    return definitions;
  }

  protected abstract void selectTracks(ExoTrackSelection.Definition[] outputs,
      MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports,
      int[] rendererMixedMimeTypeAdaptationSupports) throws ExoPlaybackException;
}
