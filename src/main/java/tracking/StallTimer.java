/*
 * Holds mutable timer state, with cancel guarded by the timer's own monitor.
 */
package tracking;

/**
 * A session's stall timer: token is the token of the armed timer, poster the callback that posts it,
 * phase its phase. cancel() cancels: the token moves on, so a timer that still fires finds itself stale.
 */
public final class StallTimer {
    public final int kind;
    public long token;
    public Object poster;
    public Object phase;

    public StallTimer(int kind) {
        this.kind = kind;
    }

    public final synchronized void cancel() {
        // Example: once a timer armed with token 4 has been cancelled, token is 5, so it no longer
        // equals that timer's token.
        this.token += 1L;
        this.phase = null;
    }
}
