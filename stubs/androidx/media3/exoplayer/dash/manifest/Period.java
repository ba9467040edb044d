// Stand-in for androidx.media3.exoplayer.dash.manifest.Period (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.dash.manifest;

import java.util.Collections;
import java.util.List;

/**
 * Unlike Media3's Period, this stub has no getAdaptationGroupIndex and no shorter constructors.
 */
public class Period {
  public final String id;
  public final long startMs;
  public final List<AdaptationSet> adaptationSets;
  public final List<EventStream> eventStreams;
  public final Descriptor assetIdentifier;

  public Period(String id, long startMs, List<AdaptationSet> adaptationSets,
      List<EventStream> eventStreams, Descriptor assetIdentifier) {
    this.id = id;
    this.startMs = startMs;
    this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    this.eventStreams = Collections.unmodifiableList(eventStreams);
    this.assetIdentifier = assetIdentifier;
  }
}
