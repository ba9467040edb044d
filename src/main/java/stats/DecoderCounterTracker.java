package stats;

import dev.beltezo.yl_player_android.FrameCounterSnapshot;

/**
 * Tracks the video decoder counters of the current renderer (R8 merged it with other small
 * holders): c is the tracked DecoderCounters, a and b the dropped and rendered counts last read
 * from it, d the last snapshot. i() reads the counters into a new snapshot.
 */
public final class DecoderCounterTracker {
    public final int kind;
    public int a;
    public int b;
    public Object c;
    public Object d;

    public DecoderCounterTracker(int kind) {
        this.kind = kind;
    }

    public final FrameCounterSnapshot i() {
        androidx.media3.exoplayer.DecoderCounters counters = (androidx.media3.exoplayer.DecoderCounters) this.c;
        if (counters == null) {
            FrameCounterSnapshot last = (FrameCounterSnapshot) this.d;
            return last != null ? last : new FrameCounterSnapshot();
        }
        this.a = counters.droppedBufferCount;
        this.b = counters.renderedOutputBufferCount;
        FrameCounterSnapshot snapshot = new FrameCounterSnapshot(true, this.a, this.b);
        this.d = snapshot;
        return snapshot;
    }
}
