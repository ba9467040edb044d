/*
 * Represents one reservation of bytes and frames from a YlSoftwareDecodeBudget, which close hands
 * back at most once.
 */
package dev.beltezo.yl_player_android;

/**
 * One admitted software-decode reservation.
 */
public final class YlDecodeBudgetLease implements AutoCloseable {

    public YlSoftwareDecodeBudget budget;

    public final long bytes;

    public final int frames;

    @Override
    public final void close() {
        final YlSoftwareDecodeBudget held;
        // The budget is taken and cleared under this object's lock, so repeated or concurrent
        // close calls release the amounts once; release itself runs outside the lock.
        synchronized (this) {
            held = this.budget;
            this.budget = null;
        }
        if (held != null) {
            held.release(this.bytes, this.frames);
        }
    }

    public YlDecodeBudgetLease(final YlSoftwareDecodeBudget budget, final long bytes, final int frames) {
        this.budget = budget;
        this.bytes = bytes;
        this.frames = frames;
    }
}
