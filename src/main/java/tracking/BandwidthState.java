package tracking;

/**
 * A session's bandwidth estimate state (R8 merged it with other small holders): g and h are the
 * time and bits per second of the last throughput sample, f the estimate derived from samples;
 * e and a..c are kept for the reset paths that clear them.
 */
public final class BandwidthState {
    public int a;
    public int b;
    public int c;
    public Long e;
    public Long f;
    public Long g;
    public Long h;

    public BandwidthState() {
    }
}
