/*
 * Decides whether a decoder failure is retried. It allows a retry only while enabled, only for a
 * recoverable NETWORK_RETRYABLE or TIMEOUT_RETRYABLE error, and only below three counted failures:
 * failures 2 allows a retry, 3 does not.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public class RetryPolicy {
  public volatile boolean enabled;
  public int failures;
  public long lastFailureTime;

  public final boolean shouldRetry(DecoderError kind, boolean recoverable) {
    Intrinsics.checkNotNullParameter(kind, "kind");
    return this.enabled
        && recoverable
        && kotlin.collections.SetsKt.setOf(
                new DecoderError[]{DecoderError.NETWORK_RETRYABLE, DecoderError.TIMEOUT_RETRYABLE})
            .contains(kind)
        && this.failures < 3;
  }
}
