/*
 * mayDowngrade only reads lastDowngradeMs; setting it and badWindowCount is left to the code that
 * uses the controller. lastDowngradeMs must hold a Long or null, because any other object fails
 * the cast.
 */
package playback;

/**
 * ExoPlayerSession's live-latency controller badWindowCount counts bad
 * health windows in a row, lastDowngradeMs is when the last downgrade happened and lastLiveEdgeJumpMs when the last jump to the
 * live edge happened.
 */
public final class LiveLatencyController {
    /** Downgrades are at least this far apart. */
    public static final long DOWNGRADE_INTERVAL_MS = 30000L;

    public final int kind;
    public int badWindowCount;
    public Object lastDowngradeMs;
    public Object lastLiveEdgeJumpMs;

    public LiveLatencyController(int kind, byte unused) {
        this.kind = kind;
    }

    /** Whether a downgrade may happen at now: never before, or the last one long enough ago. */
    public final boolean mayDowngrade(long now) {
        Long last = (Long) this.lastDowngradeMs;
        // With the last downgrade at 100000, now 129999 gives false and now 130000 gives true.
        return last == null || now - last.longValue() >= DOWNGRADE_INTERVAL_MS;
    }
}
