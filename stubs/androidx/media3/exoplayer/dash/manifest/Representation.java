// Stand-in for androidx.media3.exoplayer.dash.manifest.Representation (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.dash.manifest;

import androidx.media3.common.Format;

/**
 * Unlike Media3's Representation, which is abstract and holds a list of base URLs, this stub is
 * concrete with one URL string.
 */
public class Representation {
  public final long revisionId;
  public final Format format;
  public final String baseUrl;

  public Representation(long revisionId, Format format, String baseUrl) {
    this.revisionId = revisionId;
    this.format = format;
    this.baseUrl = baseUrl;
  }
}
