/*
 * A FrameCounterSnapshot subclass that adds no fields or behaviour; each one comes from the
 * parent's no-argument constructor.
 */
package dev.beltezo.yl_player_android;

/** A frame-counter snapshot with nothing read yet, as a reset leaves the decoder counter tracker (PlayerTask 3). */
public final class StreamSnapshot extends FrameCounterSnapshot {
    public StreamSnapshot() {
        super();
    }
}
