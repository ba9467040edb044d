/*
 * Immutable seek window with value equality and a two-element list form for the channel codec.
 * toList and fromList use the same index order, start then end. fromList accepts any Number, so an
 * Integer decoded from a small value widens to long.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Seekable window of a dynamic timeline, in milliseconds.
 */
public final class SeekRangeMessage {
    public final long startMs;
    public final long endMs;

    public SeekRangeMessage(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses an exact class match rather than instanceof, so only a SeekRangeMessage can equal
        // another one.
        if (obj == null || !obj.getClass().equals(SeekRangeMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SeekRangeMessage that = (SeekRangeMessage) obj;
        return Objects.equals(this.startMs, that.startMs)
                && Objects.equals(this.endMs, that.endMs);
    }

    @Override
    public int hashCode() {
        // Seeded with the class's identity hash, so equal values hash alike within one process,
        // but the number is not stable across runs.
        int result = SeekRangeMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.startMs);
        result = result * 31 + Objects.hashCode(this.endMs);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidSeekRangeMessage"
                + "(startMs=" + this.startMs
                + ", endMs=" + this.endMs
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        list.add(this.startMs);
        list.add(this.endMs);
        return list;
    }

    public static SeekRangeMessage fromList(List<Object> list) {
        // Both entries must be non-null Numbers; a null one throws NullPointerException when it is
        // unboxed.
        return new SeekRangeMessage(((Number) list.get(0)).longValue(), ((Number) list.get(1)).longValue());
    }
}
