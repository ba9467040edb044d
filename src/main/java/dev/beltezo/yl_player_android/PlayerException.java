package dev.beltezo.yl_player_android;

public class PlayerException extends RuntimeException {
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

  /** For callers that hold the code under its other name, ErrorCode; every ErrorCode is a DecoderError. */
  public PlayerException(ErrorCode kind, Throwable cause) {
    this((DecoderError) kind, cause);
  }

  /** The name Kotlin callers read the kind under (exception.code). */
  public DecoderError getCode() {
    return kind;
  }
}
