package dev.beltezo.yl_player_android;

import t5.Intrinsics;

public final class RetryPolicy {
  /**
   * Volatile, so a change made on one thread is seen by the next check on another.
   */
  public volatile boolean enabled;
  public int failures;
  public long lastFailureTime;

  /**
   * Needs retries enabled, a recoverable failure and fewer than three failures; the counter is not
   * changed here.
   */
  public final boolean shouldRetry(DecoderError kind, boolean recoverable) {
    Intrinsics.e("kind", kind);
    return this.enabled
        && recoverable
        && f5.u.m0(
                new DecoderError[]{DecoderError.NETWORK_RETRYABLE, DecoderError.TIMEOUT_RETRYABLE})
            .contains(kind)
        && this.failures < 3;
  }
}
