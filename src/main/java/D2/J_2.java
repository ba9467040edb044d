package D2;

/**
 * ExoPlayerSession's live-latency controller (R8 merged it with other small holders): A counts bad
 * health windows in a row, z is when the last downgrade happened and B when the last jump to the
 * live edge happened.
 */
public final class J_2 {
    /** Downgrades are at least this far apart. */
    public static final long DOWNGRADE_INTERVAL_MS = 30000L;

    public final int kind;
    public int A;
    public Object z;
    public Object B;

    public J_2(int kind, byte unused) {
        this.kind = kind;
    }

    /** Whether a downgrade may happen at now: never before, or the last one long enough ago. */
    public final boolean i(long now) {
        Long last = (Long) this.z;
        return last == null || now - last.longValue() >= DOWNGRADE_INTERVAL_MS;
    }
}
