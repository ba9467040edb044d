/*
 * Reads Media3 DecoderCounters into snapshots and keeps the last snapshot for times when no
 * counters are set.
 */
package stats;

import dev.beltezo.yl_player_android.FrameCounterSnapshot;

/**
 * Tracks the video decoder counters of the current renderer counters is the tracked DecoderCounters,
 * droppedCount and renderedCount the dropped and rendered counts last read
 * from it, lastSnapshot the last snapshot. read() reads the counters into a new snapshot.
 */
public final class DecoderCounterTracker {
    public final int kind;
    public int droppedCount;
    public int renderedCount;
    public Object counters;
    public Object lastSnapshot;

    public DecoderCounterTracker(int kind) {
        this.kind = kind;
    }

    public final FrameCounterSnapshot read() {
        androidx.media3.exoplayer.DecoderCounters counters = (androidx.media3.exoplayer.DecoderCounters) this.counters;
        // With no counters, the last snapshot is returned again, or a new default
        // FrameCounterSnapshot if none was ever taken; no field changes.
        if (counters == null) {
            FrameCounterSnapshot last = (FrameCounterSnapshot) this.lastSnapshot;
            return last != null ? last : new FrameCounterSnapshot();
        }
        // The counts are copied into fields first, so droppedCount and renderedCount match the
        // returned snapshot. For example, 3 dropped and 120 rendered give (true, 3, 120).
        this.droppedCount = counters.droppedBufferCount;
        this.renderedCount = counters.renderedOutputBufferCount;
        FrameCounterSnapshot snapshot = new FrameCounterSnapshot(true, this.droppedCount, this.renderedCount);
        this.lastSnapshot = snapshot;
        return snapshot;
    }
}
