package dev.beltezo.yl_player_android;

import java.io.IOException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Carries the decoder error kind and whether the failure is recoverable.
 */
public final class RtmpException extends IOException {
  public final DecoderError kind;
  public final boolean recoverable;

  public RtmpException(DecoderError kind, boolean recoverable) {
    // The exception message is taken from the kind.
    super(kind.message);
    Intrinsics.checkNotNullParameter(kind, "kind");
    this.kind = kind;
    this.recoverable = recoverable;
  }

  /**
   * The kind as ExoPlayerSession classifies failures: the FailureKind of the same name, and
   * NETWORK_FAILURE for the RTMP kinds that have none.
   */
  public final FailureKind failureKind() {
    for (FailureKind candidate : FailureKind.values()) {
      if (candidate.name().equals(kind.name())) {
        return candidate;
      }
    }
    return FailureKind.NETWORK_FAILURE;
  }
}
