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
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kind, "kind");
    this.kind = kind;
  }
}
