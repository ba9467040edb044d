/*
 * Holds decoder frame counts from one read, with a flag that tells real counts apart from none.
 */
package dev.beltezo.yl_player_android;

/** Decoder frame counts read at one moment; available is false when no decoder counters were read. */
public class FrameCounterSnapshot {
    public final boolean available;
    public final long droppedFrames;
    public final long renderedFrames;

    public FrameCounterSnapshot() {
        // No counters read: available is false and both counts are zero.
        this(false, 0L, 0L);
    }

    public FrameCounterSnapshot(boolean available, long droppedFrames, long renderedFrames) {
        this.available = available;
        this.droppedFrames = droppedFrames;
        this.renderedFrames = renderedFrames;
    }
}
