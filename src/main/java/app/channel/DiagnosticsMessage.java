/*
 * Holds one set of playback metrics as thirteen pairs, each a boolean presence flag followed by a
 * nullable Long value, so a receiver can tell a metric left out from one that was sent. toList
 * flattens the pairs into a 26-element list with each flag at an even index and its value right
 * after it, and fromList rebuilds the object from such a list by position. equals, hashCode and
 * toString walk the same 26 fields in the same order, so a new metric must be added to the
 * constructor, toList, fromList and all three of these in the same slot.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Metrics carried by a StateDeltaMessage: each metric comes with a flag telling whether it is
 * present in the delta.
 */
public final class DiagnosticsMessage {
    /**
     * Flag and value of each pair are independent: the constructor accepts true with a null value
     * or false with a number, and nothing here ties them together, so readers should check the
     * flag before trusting the value.
     */
    public final boolean hasStartupLatencyMs;
    public final Long startupLatencyMs;
    public final boolean hasFirstFrameLatencyMs;
    public final Long firstFrameLatencyMs;
    public final boolean hasRebufferCount;
    public final Long rebufferCount;
    public final boolean hasRebufferDurationMs;
    public final Long rebufferDurationMs;
    public final boolean hasDroppedFrames;
    public final Long droppedFrames;
    public final boolean hasRenderedFrames;
    public final Long renderedFrames;
    public final boolean hasBitrateEstimate;
    public final Long bitrateEstimate;
    public final boolean hasLiveLatencyMs;
    public final Long liveLatencyMs;
    public final boolean hasBufferedAheadMs;
    public final Long bufferedAheadMs;
    public final boolean hasLiveOffsetMs;
    public final Long liveOffsetMs;
    public final boolean hasRetryCount;
    public final Long retryCount;
    public final boolean hasPositionInPeriodMs;
    public final Long positionInPeriodMs;
    public final boolean hasBytesLoaded;
    public final Long bytesLoaded;

    /**
     * Empty delta: every flag is false and every value null, so no metric counts as present; two
     * such instances are equal and hash alike.
     */
    public DiagnosticsMessage() {
        this(false, null, false, null, false, null, false, null, false, null, false, null, false, null, false, null, false, null, false, null, false, null, false, null, false, null);
    }

    /**
     * Arguments alternate flag then value in field order, which is also the list order; a pair
     * passed in the wrong slot still type-checks, so position alone decides which metric a number
     * becomes.
     */
    public DiagnosticsMessage(boolean hasStartupLatencyMs, Long startupLatencyMs, boolean hasFirstFrameLatencyMs, Long firstFrameLatencyMs, boolean hasRebufferCount, Long rebufferCount, boolean hasRebufferDurationMs, Long rebufferDurationMs, boolean hasDroppedFrames, Long droppedFrames, boolean hasRenderedFrames, Long renderedFrames, boolean hasBitrateEstimate, Long bitrateEstimate, boolean hasLiveLatencyMs, Long liveLatencyMs, boolean hasBufferedAheadMs, Long bufferedAheadMs, boolean hasLiveOffsetMs, Long liveOffsetMs, boolean hasRetryCount, Long retryCount, boolean hasPositionInPeriodMs, Long positionInPeriodMs, boolean hasBytesLoaded, Long bytesLoaded) {
        this.hasStartupLatencyMs = hasStartupLatencyMs;
        this.startupLatencyMs = startupLatencyMs;
        this.hasFirstFrameLatencyMs = hasFirstFrameLatencyMs;
        this.firstFrameLatencyMs = firstFrameLatencyMs;
        this.hasRebufferCount = hasRebufferCount;
        this.rebufferCount = rebufferCount;
        this.hasRebufferDurationMs = hasRebufferDurationMs;
        this.rebufferDurationMs = rebufferDurationMs;
        this.hasDroppedFrames = hasDroppedFrames;
        this.droppedFrames = droppedFrames;
        this.hasRenderedFrames = hasRenderedFrames;
        this.renderedFrames = renderedFrames;
        this.hasBitrateEstimate = hasBitrateEstimate;
        this.bitrateEstimate = bitrateEstimate;
        this.hasLiveLatencyMs = hasLiveLatencyMs;
        this.liveLatencyMs = liveLatencyMs;
        this.hasBufferedAheadMs = hasBufferedAheadMs;
        this.bufferedAheadMs = bufferedAheadMs;
        this.hasLiveOffsetMs = hasLiveOffsetMs;
        this.liveOffsetMs = liveOffsetMs;
        this.hasRetryCount = hasRetryCount;
        this.retryCount = retryCount;
        this.hasPositionInPeriodMs = hasPositionInPeriodMs;
        this.positionInPeriodMs = positionInPeriodMs;
        this.hasBytesLoaded = hasBytesLoaded;
        this.bytesLoaded = bytesLoaded;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class rather than instanceof; since the class is final the two tests
        // agree here. The null test comes first so getClass is never called on null.
        if (obj == null || !obj.getClass().equals(DiagnosticsMessage.class)) {
            return false;
        }
        // The identity shortcut runs after the class test, so comparing an instance with itself
        // still calls getClass once before returning true.
        if (this == obj) {
            return true;
        }
        // This cast cannot fail, because the class was matched exactly above.
        DiagnosticsMessage that = (DiagnosticsMessage) obj;
        // Objects.equals boxes each boolean and compares by value, and treats two null Longs as
        // equal, so false with null matches only false with null, and the same number under a
        // different flag makes the messages unequal.
        return Objects.equals(this.hasStartupLatencyMs, that.hasStartupLatencyMs)
                && Objects.equals(this.startupLatencyMs, that.startupLatencyMs)
                && Objects.equals(this.hasFirstFrameLatencyMs, that.hasFirstFrameLatencyMs)
                && Objects.equals(this.firstFrameLatencyMs, that.firstFrameLatencyMs)
                && Objects.equals(this.hasRebufferCount, that.hasRebufferCount)
                && Objects.equals(this.rebufferCount, that.rebufferCount)
                && Objects.equals(this.hasRebufferDurationMs, that.hasRebufferDurationMs)
                && Objects.equals(this.rebufferDurationMs, that.rebufferDurationMs)
                && Objects.equals(this.hasDroppedFrames, that.hasDroppedFrames)
                && Objects.equals(this.droppedFrames, that.droppedFrames)
                && Objects.equals(this.hasRenderedFrames, that.hasRenderedFrames)
                && Objects.equals(this.renderedFrames, that.renderedFrames)
                && Objects.equals(this.hasBitrateEstimate, that.hasBitrateEstimate)
                && Objects.equals(this.bitrateEstimate, that.bitrateEstimate)
                && Objects.equals(this.hasLiveLatencyMs, that.hasLiveLatencyMs)
                && Objects.equals(this.liveLatencyMs, that.liveLatencyMs)
                && Objects.equals(this.hasBufferedAheadMs, that.hasBufferedAheadMs)
                && Objects.equals(this.bufferedAheadMs, that.bufferedAheadMs)
                && Objects.equals(this.hasLiveOffsetMs, that.hasLiveOffsetMs)
                && Objects.equals(this.liveOffsetMs, that.liveOffsetMs)
                && Objects.equals(this.hasRetryCount, that.hasRetryCount)
                && Objects.equals(this.retryCount, that.retryCount)
                && Objects.equals(this.hasPositionInPeriodMs, that.hasPositionInPeriodMs)
                && Objects.equals(this.positionInPeriodMs, that.positionInPeriodMs)
                && Objects.equals(this.hasBytesLoaded, that.hasBytesLoaded)
                && Objects.equals(this.bytesLoaded, that.bytesLoaded);
    }

    @Override
    public int hashCode() {
        // Starts from the hash of the Class object, which comes from identity, so the result can
        // differ between runs and must not be stored or sent; each field is then folded in with
        // the multiply-by-31 step in field order, and a null Long adds 0 through Objects.hashCode.
        int result = DiagnosticsMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.hasStartupLatencyMs);
        result = result * 31 + Objects.hashCode(this.startupLatencyMs);
        result = result * 31 + Objects.hashCode(this.hasFirstFrameLatencyMs);
        result = result * 31 + Objects.hashCode(this.firstFrameLatencyMs);
        result = result * 31 + Objects.hashCode(this.hasRebufferCount);
        result = result * 31 + Objects.hashCode(this.rebufferCount);
        result = result * 31 + Objects.hashCode(this.hasRebufferDurationMs);
        result = result * 31 + Objects.hashCode(this.rebufferDurationMs);
        result = result * 31 + Objects.hashCode(this.hasDroppedFrames);
        result = result * 31 + Objects.hashCode(this.droppedFrames);
        result = result * 31 + Objects.hashCode(this.hasRenderedFrames);
        result = result * 31 + Objects.hashCode(this.renderedFrames);
        result = result * 31 + Objects.hashCode(this.hasBitrateEstimate);
        result = result * 31 + Objects.hashCode(this.bitrateEstimate);
        result = result * 31 + Objects.hashCode(this.hasLiveLatencyMs);
        result = result * 31 + Objects.hashCode(this.liveLatencyMs);
        result = result * 31 + Objects.hashCode(this.hasBufferedAheadMs);
        result = result * 31 + Objects.hashCode(this.bufferedAheadMs);
        result = result * 31 + Objects.hashCode(this.hasLiveOffsetMs);
        result = result * 31 + Objects.hashCode(this.liveOffsetMs);
        result = result * 31 + Objects.hashCode(this.hasRetryCount);
        result = result * 31 + Objects.hashCode(this.retryCount);
        result = result * 31 + Objects.hashCode(this.hasPositionInPeriodMs);
        result = result * 31 + Objects.hashCode(this.positionInPeriodMs);
        result = result * 31 + Objects.hashCode(this.hasBytesLoaded);
        result = result * 31 + Objects.hashCode(this.bytesLoaded);
        // The running multiply and add are int arithmetic and wrap around on overflow rather than
        // throwing.
        return result;
    }

    @Override
    public String toString() {
        // Prints all 26 fields in field order, with an absent value shown as the word null, for
        // example hasRebufferCount=false next to rebufferCount=null.
        return "AndroidDiagnosticsMessage"
                + "(hasStartupLatencyMs=" + this.hasStartupLatencyMs
                + ", startupLatencyMs=" + this.startupLatencyMs
                + ", hasFirstFrameLatencyMs=" + this.hasFirstFrameLatencyMs
                + ", firstFrameLatencyMs=" + this.firstFrameLatencyMs
                + ", hasRebufferCount=" + this.hasRebufferCount
                + ", rebufferCount=" + this.rebufferCount
                + ", hasRebufferDurationMs=" + this.hasRebufferDurationMs
                + ", rebufferDurationMs=" + this.rebufferDurationMs
                + ", hasDroppedFrames=" + this.hasDroppedFrames
                + ", droppedFrames=" + this.droppedFrames
                + ", hasRenderedFrames=" + this.hasRenderedFrames
                + ", renderedFrames=" + this.renderedFrames
                + ", hasBitrateEstimate=" + this.hasBitrateEstimate
                + ", bitrateEstimate=" + this.bitrateEstimate
                + ", hasLiveLatencyMs=" + this.hasLiveLatencyMs
                + ", liveLatencyMs=" + this.liveLatencyMs
                + ", hasBufferedAheadMs=" + this.hasBufferedAheadMs
                + ", bufferedAheadMs=" + this.bufferedAheadMs
                + ", hasLiveOffsetMs=" + this.hasLiveOffsetMs
                + ", liveOffsetMs=" + this.liveOffsetMs
                + ", hasRetryCount=" + this.hasRetryCount
                + ", retryCount=" + this.retryCount
                + ", hasPositionInPeriodMs=" + this.hasPositionInPeriodMs
                + ", positionInPeriodMs=" + this.positionInPeriodMs
                + ", hasBytesLoaded=" + this.hasBytesLoaded
                + ", bytesLoaded=" + this.bytesLoaded
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Capacity 26 is exactly two elements per metric. Each call builds a new ArrayList of
        // Booleans and Longs, so the caller may change it without touching this object. Example: a
        // message with only rebufferCount 3 present yields true at index 4, 3L at index 5, false
        // at every other even index and null at every other odd one.
        ArrayList<Object> list = new ArrayList<>(26);
        list.add(this.hasStartupLatencyMs);
        list.add(this.startupLatencyMs);
        list.add(this.hasFirstFrameLatencyMs);
        list.add(this.firstFrameLatencyMs);
        list.add(this.hasRebufferCount);
        list.add(this.rebufferCount);
        list.add(this.hasRebufferDurationMs);
        list.add(this.rebufferDurationMs);
        list.add(this.hasDroppedFrames);
        list.add(this.droppedFrames);
        list.add(this.hasRenderedFrames);
        list.add(this.renderedFrames);
        list.add(this.hasBitrateEstimate);
        list.add(this.bitrateEstimate);
        list.add(this.hasLiveLatencyMs);
        list.add(this.liveLatencyMs);
        list.add(this.hasBufferedAheadMs);
        list.add(this.bufferedAheadMs);
        list.add(this.hasLiveOffsetMs);
        list.add(this.liveOffsetMs);
        list.add(this.hasRetryCount);
        list.add(this.retryCount);
        list.add(this.hasPositionInPeriodMs);
        list.add(this.positionInPeriodMs);
        list.add(this.hasBytesLoaded);
        list.add(this.bytesLoaded);
        return list;
    }

    /**
     * Reads strictly by position, so the list needs at least 26 elements in toList order or get
     * throws IndexOutOfBoundsException. Each even index is cast to Boolean and unboxed, so a null
     * there throws NullPointerException and a non-Boolean throws ClassCastException. Each odd
     * index may be null, which stays null; otherwise any Number is accepted and widened with
     * longValue, so an Integer 1500 becomes 1500L.
     */
    public static DiagnosticsMessage fromList(List<Object> list) {
        // Elements past index 25 are ignored, and fromList of a message's own toList equals that
        // message, since each Long goes out boxed and comes back unchanged through longValue.
        return new DiagnosticsMessage(
                (Boolean) list.get(0),
                list.get(1) == null ? null : ((Number) list.get(1)).longValue(),
                (Boolean) list.get(2),
                list.get(3) == null ? null : ((Number) list.get(3)).longValue(),
                (Boolean) list.get(4),
                list.get(5) == null ? null : ((Number) list.get(5)).longValue(),
                (Boolean) list.get(6),
                list.get(7) == null ? null : ((Number) list.get(7)).longValue(),
                (Boolean) list.get(8),
                list.get(9) == null ? null : ((Number) list.get(9)).longValue(),
                (Boolean) list.get(10),
                list.get(11) == null ? null : ((Number) list.get(11)).longValue(),
                (Boolean) list.get(12),
                list.get(13) == null ? null : ((Number) list.get(13)).longValue(),
                (Boolean) list.get(14),
                list.get(15) == null ? null : ((Number) list.get(15)).longValue(),
                (Boolean) list.get(16),
                list.get(17) == null ? null : ((Number) list.get(17)).longValue(),
                (Boolean) list.get(18),
                list.get(19) == null ? null : ((Number) list.get(19)).longValue(),
                (Boolean) list.get(20),
                list.get(21) == null ? null : ((Number) list.get(21)).longValue(),
                (Boolean) list.get(22),
                list.get(23) == null ? null : ((Number) list.get(23)).longValue(),
                (Boolean) list.get(24),
                list.get(25) == null ? null : ((Number) list.get(25)).longValue());
    }
}
