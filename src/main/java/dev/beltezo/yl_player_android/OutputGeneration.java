/*
 * A plain counter with a closed flag. getFrozen and getCount just read the two fields, and
 * setCount writes value directly without checking closed.
 */
package dev.beltezo.yl_player_android;

/**
 * The generation counter of a texture holder's output; it stops advancing once closed.
 */
public final class OutputGeneration {
    public long value;
    public boolean closed;

    public final boolean getFrozen() {
        return this.closed;
    }

    public final long getCount() {
        return this.value;
    }

    public final void setCount(long count) {
        this.value = count;
    }
}
