/*
 * Immutable snapshot of a session's playback timeline, with value equality and a positional list
 * form. It holds position, duration, buffered position, the live and seek flags, and an optional
 * SeekRangeMessage. toList writes the eight fields in constructor order and fromList reads them
 * back from the same indices, so reordering one breaks the other. The primitive fields need
 * non-null entries when decoded, while the boxed ones carry null through.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Timeline of the current session (StateMessage.timeline). durationMs, isAtLiveEdge,
 * liveOffsetMs and range are null when unknown.
 */
public final class SessionKey {
    public final long positionMs;
    public final Long durationMs;
    public final long bufferedPositionMs;
    public final boolean live;
    public final boolean seekable;
    public final Boolean isAtLiveEdge;
    public final Long liveOffsetMs;
    public final SeekRangeMessage range;

    public SessionKey(long positionMs, Long durationMs, long bufferedPositionMs, boolean live, boolean seekable, Boolean isAtLiveEdge, Long liveOffsetMs, SeekRangeMessage range) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.bufferedPositionMs = bufferedPositionMs;
        this.live = live;
        this.seekable = seekable;
        this.isAtLiveEdge = isAtLiveEdge;
        this.liveOffsetMs = liveOffsetMs;
        this.range = range;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(SessionKey.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SessionKey that = (SessionKey) obj;
        // Objects.equals autoboxes the primitives. The range is compared through
        // SeekRangeMessage.equals, so two keys whose windows are distinct objects with the same
        // start and end still match.
        return Objects.equals(this.positionMs, that.positionMs)
                && Objects.equals(this.durationMs, that.durationMs)
                && Objects.equals(this.bufferedPositionMs, that.bufferedPositionMs)
                && Objects.equals(this.live, that.live)
                && Objects.equals(this.seekable, that.seekable)
                && Objects.equals(this.isAtLiveEdge, that.isAtLiveEdge)
                && Objects.equals(this.liveOffsetMs, that.liveOffsetMs)
                && Objects.equals(this.range, that.range);
    }

    @Override
    public int hashCode() {
        // Folds each field in with the usual 31 multiplier, starting from the class identity hash,
        // so equal keys hash alike only within one process.
        int result = SessionKey.class.hashCode();
        result = result * 31 + Objects.hashCode(this.positionMs);
        result = result * 31 + Objects.hashCode(this.durationMs);
        result = result * 31 + Objects.hashCode(this.bufferedPositionMs);
        result = result * 31 + Objects.hashCode(this.live);
        result = result * 31 + Objects.hashCode(this.seekable);
        result = result * 31 + Objects.hashCode(this.isAtLiveEdge);
        result = result * 31 + Objects.hashCode(this.liveOffsetMs);
        result = result * 31 + Objects.hashCode(this.range);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidSessionKey"
                + "(positionMs=" + this.positionMs
                + ", durationMs=" + this.durationMs
                + ", bufferedPositionMs=" + this.bufferedPositionMs
                + ", live=" + this.live
                + ", seekable=" + this.seekable
                + ", isAtLiveEdge=" + this.isAtLiveEdge
                + ", liveOffsetMs=" + this.liveOffsetMs
                + ", range=" + this.range
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(8);
        list.add(this.positionMs);
        list.add(this.durationMs);
        list.add(this.bufferedPositionMs);
        list.add(this.live);
        list.add(this.seekable);
        list.add(this.isAtLiveEdge);
        list.add(this.liveOffsetMs);
        // The range is added as a SeekRangeMessage object, not flattened into its two longs.
        list.add(this.range);
        return list;
    }

    public static SessionKey fromList(List<Object> list) {
        // Example: [1500, null, 3000, true, false, null, null, null] yields position 1500 ms, an
        // unknown duration and no range. Indices 0, 2, 3 and 4 must be non-null, or unboxing
        // fails. Index 7 must already be a SeekRangeMessage or null, not a list.
        return new SessionKey(
                ((Number) list.get(0)).longValue(),
                list.get(1) == null ? null : ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                (Boolean) list.get(3),
                (Boolean) list.get(4),
                (Boolean) list.get(5),
                list.get(6) == null ? null : ((Number) list.get(6)).longValue(),
                (SeekRangeMessage) list.get(7));
    }
}
