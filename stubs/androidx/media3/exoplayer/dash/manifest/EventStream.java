// Stand-in for androidx.media3.exoplayer.dash.manifest.EventStream (Media3); a period's event stream (the parser keeps scheme and value).
package androidx.media3.exoplayer.dash.manifest;

/**
 * Unlike Media3's EventStream, this stub has no events and no presentation times.
 */
public final class EventStream {
  public final String schemeIdUri;
  public final String value;
  public final long timescale;

  public EventStream(String schemeIdUri, String value, long timescale) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
    this.timescale = timescale;
  }
}
