package c0;

/**
 * A session's bandwidth estimate state (R8 merged it with other small holders): g and h are the
 * time and bits per second of the last throughput sample, f the estimate derived from samples;
 * e and a..c are kept for the reset paths that clear them.
 */
public final class r_2 {
    public int a;
    public int b;
    public int c;
    public Long e;
    public Long f;
    public Long g;
    public Long h;

    public r_2() {
    }
}
