// Stand-in for androidx.media3.exoplayer.dash.manifest.AdaptationSet (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.dash.manifest;

import java.util.Collections;
import java.util.List;

public class AdaptationSet {
  public final long id;
  public final int type;
  public final List<Representation> representations;

  public AdaptationSet(long id, int type, List<Representation> representations) {
    this.id = id;
    this.type = type;
    this.representations = Collections.unmodifiableList(representations);
  }
}
