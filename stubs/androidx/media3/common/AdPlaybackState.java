// Stand-in for androidx.media3.common.AdPlaybackState (Media3); only what this project uses.
package androidx.media3.common;

public final class AdPlaybackState {
  public static final AdPlaybackState NONE = new AdPlaybackState();

  private AdPlaybackState() {}
}
