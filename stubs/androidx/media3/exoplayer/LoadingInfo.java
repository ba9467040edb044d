// Stand-in for androidx.media3.exoplayer.LoadingInfo (Media3); only what the stand-in uses.
package androidx.media3.exoplayer;

public final class LoadingInfo {
  public final long playbackPositionUs;
  public final float playbackSpeed;
  public final long lastRebufferRealtimeMs;

  /**
   * Public here; Media3 builds a LoadingInfo through its Builder.
   */
  public LoadingInfo(long playbackPositionUs, float playbackSpeed, long lastRebufferRealtimeMs) {
    this.playbackPositionUs = playbackPositionUs;
    this.playbackSpeed = playbackSpeed;
    this.lastRebufferRealtimeMs = lastRebufferRealtimeMs;
  }
}
