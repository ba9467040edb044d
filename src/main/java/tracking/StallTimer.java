package tracking;

/**
 * A session's stall timer (R8 merged it with other small holders): a is the token of the armed
 * timer, b the callback that posts it, c its phase. b() cancels: the token moves on, so a timer
 * that still fires finds itself stale.
 */
public final class StallTimer {
    public final int kind;
    public long a;
    public Object b;
    public Object c;

    public StallTimer(int kind) {
        this.kind = kind;
    }

    public final synchronized void b() {
        this.a += 1L;
        this.c = null;
    }

    /** The name PlayerTask cancels the timer by. */
    public final void cancel() {
        b();
    }
}
