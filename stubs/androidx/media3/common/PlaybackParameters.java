// Stand-in for androidx.media3.common.PlaybackParameters (Media3); only what this project uses.
package androidx.media3.common;

public final class PlaybackParameters {
  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;

  /**
   * Pitch, which Media3 keeps beside speed, is not stored.
   */
  public PlaybackParameters(float speed) {
    this.speed = speed;
  }
}
