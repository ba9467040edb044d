/*
 * Maps microsecond timestamps onto a timeline that starts at baseTimestamp, and can first unwrap
 * 33-bit 90 kHz tick counts into microseconds. Every method locks the instance, and mapTimestamp
 * sets the offset on the first call that finds it unset, then wakes threads blocked in
 * waitForTimestamp. A base of Long.MAX_VALUE makes the offset 0, a base of Long.MAX_VALUE - 1
 * takes its start from a value this thread stored through waitForTimestamp, and any other base
 * waits for the first mapped timestamp.
 */
package app.dispatch;

import androidx.media3.common.C;

import java.math.RoundingMode;

public final class TimestampUnwrapper {
    public long baseTimestamp;
    public long timestampOffset;
    /**
     * Per-thread, so a stored value is seen only by mapTimestamp calls on the thread that stored
     * it.
     */
    public final ThreadLocal pendingTimestamp = new ThreadLocal();
    public long lastInputTimestamp;

    public TimestampUnwrapper(long baseTimestamp) {
        reset(baseTimestamp);
    }

    public final synchronized long mapTimestamp(long timestamp) {
        if (timestamp == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        if (!isOffsetSet()) {
            long current = this.baseTimestamp;
            if (current == 9223372036854775806L) {
                Long pending = (Long) this.pendingTimestamp.get();
                // Throws if this thread never stored a value through waitForTimestamp with
                // deferred set to true.
                pending.getClass();
                current = pending.longValue();
            }
            // The first timestamp lands exactly on the base: a base of 10,000,000 and a first
            // input of 3,000,000 give an offset of 7,000,000, so a later 3,500,000 maps to
            // 10,500,000.
            this.timestampOffset = current - timestamp;
            notifyAll();
        }
        // Kept in microseconds before the offset is added; both unwrap methods use it as their
        // reference point.
        this.lastInputTimestamp = timestamp;
        return timestamp + this.timestampOffset;
    }

    // 90 kHz timestamps wrap around every 2^33 ticks.
    public final synchronized long unwrapTimestampNearest(long timestamp) {
        if (timestamp == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        long last = this.lastInputTimestamp;
        if (last != C.TIME_UNSET) {
            long lastTicks = androidx.media3.common.util.Util.scaleLargeValue(last, 90000L, 1000000L, RoundingMode.DOWN);
            // Picks the wrap nearest the last value and compares it with one wrap earlier.
            // Example: last at 8,589,934,000 ticks and input 100 give wrapCount 1 and candidates
            // 100 and 8,589,934,692; the latter is only 692 ticks away, so it wins.
            long wrapCount = (lastTicks + 4294967296L) / 8589934592L;
            long previous = (wrapCount - 1) * 8589934592L + timestamp;
            timestamp = wrapCount * 8589934592L + timestamp;
            if (Math.abs(previous - lastTicks) < Math.abs(timestamp - lastTicks)) {
                timestamp = previous;
            }
        }
        return mapTimestamp(androidx.media3.common.util.Util.scaleLargeValue(timestamp, 1000000L, 90000L, RoundingMode.DOWN));
    }

    public final synchronized long unwrapTimestampFloor(long timestamp) {
        if (timestamp == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        long last = this.lastInputTimestamp;
        if (last != C.TIME_UNSET) {
            long lastTicks = androidx.media3.common.util.Util.scaleLargeValue(last, 90000L, 1000000L, RoundingMode.DOWN);
            long wrapBase = (lastTicks / 8589934592L) * 8589934592L;
            long sameWrap = wrapBase + timestamp;
            long nextWrap = wrapBase + 8589934592L + timestamp;
            // Never moves backwards within a wrap: with the last value at 1,000 ticks, an input of
            // 500 becomes 8,589,935,092 rather than 500.
            if (sameWrap < lastTicks) {
                timestamp = nextWrap;
            } else {
                timestamp = sameWrap;
            }
        }
        return mapTimestamp(androidx.media3.common.util.Util.scaleLargeValue(timestamp, 1000000L, 90000L, RoundingMode.DOWN));
    }

    public final synchronized long getCurrentTimestamp() {
        long current;
        current = this.baseTimestamp;
        if (current == Long.MAX_VALUE || current == 9223372036854775806L) {
            current = C.TIME_UNSET;
        }
        return current;
    }

    public final synchronized boolean isOffsetSet() {
        return this.timestampOffset != C.TIME_UNSET;
    }

    public final synchronized void reset(long baseTimestamp) {
        this.baseTimestamp = baseTimestamp;
        this.timestampOffset = baseTimestamp == Long.MAX_VALUE ? 0L : C.TIME_UNSET;
        this.lastInputTimestamp = C.TIME_UNSET;
    }

    public final synchronized void waitForTimestamp(long timestamp, boolean deferred) throws InterruptedException {
        androidx.media3.common.util.Assertions.checkState(this.baseTimestamp == 9223372036854775806L);
        if (isOffsetSet()) {
            return;
        }
        if (deferred) {
            this.pendingTimestamp.set(timestamp);
        } else {
            while (!isOffsetSet()) {
                wait();
            }
        }
    }
}
