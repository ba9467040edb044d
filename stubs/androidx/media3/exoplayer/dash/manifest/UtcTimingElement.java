// Stand-in for androidx.media3.exoplayer.dash.manifest.UtcTimingElement (Media3).
package androidx.media3.exoplayer.dash.manifest;

/**
 * Unlike Media3's, this stub has no toString giving the scheme and value.
 */
public final class UtcTimingElement {
  public final String schemeIdUri;
  public final String value;

  public UtcTimingElement(String schemeIdUri, String value) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
  }
}
