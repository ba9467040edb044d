/*
 * A plain mutable holder: its int counts start at zero and its Long fields start as null, and all
 * are read and written directly.
 */
package tracking;

/**
 * A session's bandwidth estimate state: transferSampledAtMs and transferBitsPerSecond are the
 * time and bits per second of the last throughput sample, f the estimate derived from samples;
 * e and the three counts are kept for the reset paths that clear them (as BufferTracker's).
 */
public final class BandwidthState {
    public int lastRebufferCount;
    public int lastDroppedFrames;
    public int lastAudioUnderruns;
    public Long e;
    public Long f;
    public Long transferSampledAtMs;
    public Long transferBitsPerSecond;

    public BandwidthState() {
    }
}
