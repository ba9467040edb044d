// Stand-in for androidx.media3.exoplayer.dash.manifest.ServiceDescriptionElement (Media3); its latency targets.
package androidx.media3.exoplayer.dash.manifest;

/**
 * Unlike Media3's ServiceDescriptionElement, this stub has no minimum or maximum playback speed.
 */
public final class ServiceDescriptionElement {
  public final long targetOffsetMs;
  public final long minOffsetMs;
  public final long maxOffsetMs;

  public ServiceDescriptionElement(long targetOffsetMs, long minOffsetMs, long maxOffsetMs) {
    this.targetOffsetMs = targetOffsetMs;
    this.minOffsetMs = minOffsetMs;
    this.maxOffsetMs = maxOffsetMs;
  }
}
