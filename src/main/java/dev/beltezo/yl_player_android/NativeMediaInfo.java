/*
 * Immutable description of opened media: its duration in microseconds, whether seeking is possible
 * and a list of streams. Equality, hashing and text are built from these three fields, with
 * streams compared element by element.
 */
package dev.beltezo.yl_player_android;

import java.util.ArrayList;

public final class NativeMediaInfo {

    public final long durationUs;
    public final boolean seekable;
    /**
     * Raw ArrayList stored as passed; it must be non-null for equals and hashCode.
     */
    public final ArrayList streams;

    public NativeMediaInfo(long durationUs, boolean seekable, ArrayList streams) {
        this.durationUs = durationUs;
        this.seekable = seekable;
        this.streams = streams;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NativeMediaInfo)) return false;
        NativeMediaInfo that = (NativeMediaInfo) other;
        return this.durationUs == that.durationUs &&
               this.seekable   == that.seekable &&
               this.streams.equals(that.streams);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with multiplier 31; seekable true contributes 1231 and false
        // 1237 before streams is added.
        int result = Long.hashCode(durationUs);
        result = result * 31 + Boolean.hashCode(seekable);
        result = result * 31 + streams.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "YlNativeMediaInfo("
            + "durationUs=" + durationUs + ", "
            + "seekable="   + seekable   + ", "
            + "streams="    + streams
            + ")";
    }
}
