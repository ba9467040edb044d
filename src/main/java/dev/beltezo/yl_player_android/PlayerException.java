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

  /**
   * For callers that pass a (String) message slot; the kind's own message is what is reported.
   * Typed Object so that a bare null still picks the (DecoderError, Throwable) constructor.
   */
  public PlayerException(DecoderError kind, Object message) {
    this(kind, (Throwable) null);
  }

  /**
   * For a failure the session classified (ExoPlayerSession.errorCode): the code of the same name,
   * PLATFORM_FAILURE for a kind with none, as the session's failure events are reported.
   */
  public PlayerException(FailureKind kind, Throwable cause) {
    this(codeOf(kind), cause);
  }

  private static DecoderError codeOf(FailureKind kind) {
    for (DecoderError code : DecoderError.values()) {
      if (code.name().equals(kind.name())) {
        return code;
      }
    }
    return DecoderError.PLATFORM_FAILURE;
  }
}
