package dev.beltezo.yl_player_android;

public final class PlayerException extends RuntimeException {
  public final DecoderError kind;

  public PlayerException(DecoderError kind) {
    this(kind, null);
  }

  /**
   * kind must not be null; cause may be null.
   */
  public PlayerException(DecoderError kind, Throwable cause) {
    super(cause);
    t5.k_2.e("kind", kind);
    this.kind = kind;
  }
}
