// Stand-in for androidx.media3.exoplayer.dash.manifest.Descriptor (Media3); a DASH descriptor element.
package androidx.media3.exoplayer.dash.manifest;

/**
 * Unlike Media3's Descriptor, this stub has no equals or hashCode, so descriptors compare by
 * identity.
 */
public final class Descriptor {
  public final String schemeIdUri;
  public final String value;
  public final String id;

  public Descriptor(String schemeIdUri, String value, String id) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
    this.id = id;
  }
}
