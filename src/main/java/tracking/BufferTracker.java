/*
 * Holds a periodic check's state between polls, and a logger that defaults to Android's debug log.
 * It takes over a throughput sample only when the sample differs from the last one passed in.
 */
package tracking;

import android.util.Log;

import dev.beltezo.yl_player_android.PlaybackSpeedSample;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Objects;

/**
 * What ExoPlayerSession's periodic check (app.tasks.TaskRunner kind 11) keeps between polls for its
 * speedHealth line: the previous sample, the stall, drop and underrun counts last logged, when it
 * last logged, and the last throughput sample (time and bits per second), and the logger the line
 * goes to. The session's bandwidthEstimator (tracking.BandwidthState) is the same state under other names, which
 * the session's listeners write; the throughput sample is taken over from it by absorbTransfer.
 */
public final class BufferTracker {
    public PlaybackSpeedSample previousSample;
    public int lastRebufferCount;
    public int lastDroppedFrames;
    public int lastAudioUnderruns;
    public Long lastLoggedAtMs;
    public Long transferSampledAtMs;
    public Long transferBitsPerSecond;
    /**
     * A public field, so it can be replaced to capture the lines; the default casts each line to
     * String and logs it under the tag BufferTracker.
     */
    public Function1 logger = new Function1() {
        @Override
        public Object invoke(Object line) {
            Log.d("BufferTracker", (String) line);
            return Unit.INSTANCE;
        }
    };

    /**
     * Private copies of the last pair passed in, kept apart from the public transfer fields and
     * compared with Objects.equals, which treats two nulls as equal.
     */
    private Long absorbedAtMs;
    private Long absorbedBitsPerSecond;

    /**
     * Takes over a throughput sample the session recorded (or cleared) since the last call; an
     * unchanged one is left alone, so a sample this tracker has dropped is not brought back.
     */
    public final void absorbTransfer(Long sampledAtMs, Long bitsPerSecond) {
        // Example: (1000, 5000000) sets both public fields. If transferSampledAtMs is later set to
        // null and the same pair comes again, nothing changes. A new pair, such as (2000, 4000000)
        // or (null, null), is taken over.
        if (Objects.equals(sampledAtMs, absorbedAtMs) && Objects.equals(bitsPerSecond, absorbedBitsPerSecond)) {
            return;
        }
        absorbedAtMs = sampledAtMs;
        absorbedBitsPerSecond = bitsPerSecond;
        transferSampledAtMs = sampledAtMs;
        transferBitsPerSecond = bitsPerSecond;
    }
}
