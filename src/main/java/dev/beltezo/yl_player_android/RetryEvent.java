/*
 * Immutable value class holding three longs for a single retry. equals, hashCode and toString all
 * use the fields in the same order: index, delayMs, occurredAtMs.
 */
package dev.beltezo.yl_player_android;

/**
 * Marks a retry attempt: its index, the delay before it and when it occurred.
 */
public final class RetryEvent implements PlayerEvent {
    public final long index;
    public final long delayMs;
    public final long occurredAtMs;

    public RetryEvent(long index, long delayMs, long occurredAtMs) {
        this.index = index;
        this.delayMs = delayMs;
        this.occurredAtMs = occurredAtMs;
    }

    /**
     * Folds the three fields with multiplier 31 in the order equals checks them, so events that
     * are equal also hash alike.
     */
    public int hashCode() {
        int h = Long.hashCode(this.index) * 31;
        h = (h + Long.hashCode(this.delayMs)) * 31;
        return h + Long.hashCode(this.occurredAtMs);
    }

    /**
     * Produces, for example, Retry(index=2, delayMs=500, occurredAtMs=1000).
     */
    public String toString() {
        StringBuilder sbStartChain = new StringBuilder("Retry(index=").append(this.index).append(", delayMs=");
        sbStartChain.append(this.delayMs).append(", occurredAtMs=").append(this.occurredAtMs).append(")");

        return sbStartChain.toString();
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RetryEvent)) {
            return false;
        }
        RetryEvent that = (RetryEvent) o;
        if (this.index != that.index) {
            return false;
        }
        if (this.delayMs != that.delayMs) {
            return false;
        }
        return this.occurredAtMs == that.occurredAtMs;
    }
}
