package dev.beltezo.yl_player_android;

/**
 * Reconnect state shared by an RTMP session's reloads: whether recovery is on, the attempts made
 * (delayed retries wait 500, 1000 and 2000 ms, so at most three) and the token generation. It is
 * the session's RetryPolicy: enabled is the policy's; the policy's own failures count the reloads a
 * latency switch makes (SwitchModeTask).
 */
public final class RtmpRecovery extends RetryPolicy {
    public int attempts;
    public long generation;

    public RtmpRecovery(boolean enabled) {
        this.enabled = enabled;
    }

    /** A retry needs recovery on, a recoverable failure, and an attempt left. */
    public final boolean allowsRetry(FailureKind kind, boolean retryable) {
        return enabled && retryable && kind != null && attempts < 3;
    }
}
