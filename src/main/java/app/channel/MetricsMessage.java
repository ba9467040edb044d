/*
 * Immutable snapshot of thirteen nullable playback counters, with value equality, a positional
 * list form and a masked copy. Because a null field means not yet measured, an updated snapshot is
 * built with copyWith instead of changing an existing one. toList and fromList follow constructor
 * order. copyWith's argument order differs: it has no liveLatencyMs argument, so every argument
 * from bufferedAheadMs on sits one position earlier than the matching constructor parameter.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Playback metrics (StateMessage.metrics); every field is null until measured.
 */
public final class MetricsMessage {
    /**
     * Every field is a boxed Long, so each can be null independently of the others.
     */
    public final Long startupLatencyMs;
    public final Long firstFrameLatencyMs;
    public final Long rebufferCount;
    public final Long rebufferDurationMs;
    public final Long droppedFrames;
    public final Long renderedFrames;
    public final Long bitrateEstimate;
    /**
     * Set only through the constructor, or kept from a source by copyWith bit 128. copyWith never
     * takes a new value for it.
     */
    public final Long liveLatencyMs;
    public final Long bufferedAheadMs;
    public final Long liveOffsetMs;
    public final Long retryCount;
    public final Long positionInPeriodMs;
    public final Long bytesLoaded;

    /**
     * Stores the arguments as given, with no range or null checks. Both copyWith and fromList
     * build through here.
     */
    public MetricsMessage(Long startupLatencyMs, Long firstFrameLatencyMs, Long rebufferCount, Long rebufferDurationMs, Long droppedFrames, Long renderedFrames, Long bitrateEstimate, Long liveLatencyMs, Long bufferedAheadMs, Long liveOffsetMs, Long retryCount, Long positionInPeriodMs, Long bytesLoaded) {
        this.startupLatencyMs = startupLatencyMs;
        this.firstFrameLatencyMs = firstFrameLatencyMs;
        this.rebufferCount = rebufferCount;
        this.rebufferDurationMs = rebufferDurationMs;
        this.droppedFrames = droppedFrames;
        this.renderedFrames = renderedFrames;
        this.bitrateEstimate = bitrateEstimate;
        this.liveLatencyMs = liveLatencyMs;
        this.bufferedAheadMs = bufferedAheadMs;
        this.liveOffsetMs = liveOffsetMs;
        this.retryCount = retryCount;
        this.positionInPeriodMs = positionInPeriodMs;
        this.bytesLoaded = bytesLoaded;
    }

    /**
     * Copy with some fields replaced. Each set bit in mask keeps the corresponding field of source
     * instead of the given argument; bit values follow field order (1 startupLatencyMs ... 4096
     * bytesLoaded). liveLatencyMs has no argument: nothing in the plugin measures it, so it is kept
     * with bit 128 and cleared otherwise.
     */
    public static MetricsMessage copyWith(MetricsMessage source, Long startupLatencyMs, Long firstFrameLatencyMs, Long rebufferCount, Long rebufferDurationMs, Long droppedFrames, Long renderedFrames, Long bitrateEstimate, Long bufferedAheadMs, Long liveOffsetMs, Long retryCount, Long positionInPeriodMs, Long bytesLoaded, int mask) {
        // Each field is chosen on its own: a set bit takes source's value and a clear bit takes
        // the argument. For example, mask 5 (bits 1 and 4) keeps source.startupLatencyMs and
        // source.rebufferCount, takes the other eleven arguments, and leaves liveLatencyMs null.
        // Mask 8191, with all thirteen bits set, gives a field-for-field copy of source, and bits
        // above 4096 are ignored. source is read only where a bit is set, so with mask 0 it may be
        // null, while any set bit with a null source throws NullPointerException.
        return new MetricsMessage(
                (mask & 1) != 0 ? source.startupLatencyMs : startupLatencyMs,
                (mask & 2) != 0 ? source.firstFrameLatencyMs : firstFrameLatencyMs,
                (mask & 4) != 0 ? source.rebufferCount : rebufferCount,
                (mask & 8) != 0 ? source.rebufferDurationMs : rebufferDurationMs,
                (mask & 16) != 0 ? source.droppedFrames : droppedFrames,
                (mask & 32) != 0 ? source.renderedFrames : renderedFrames,
                (mask & 64) != 0 ? source.bitrateEstimate : bitrateEstimate,
                (mask & 128) != 0 ? source.liveLatencyMs : null,
                (mask & 256) != 0 ? source.bufferedAheadMs : bufferedAheadMs,
                (mask & 512) != 0 ? source.liveOffsetMs : liveOffsetMs,
                (mask & 1024) != 0 ? source.retryCount : retryCount,
                (mask & 2048) != 0 ? source.positionInPeriodMs : positionInPeriodMs,
                (mask & 4096) != 0 ? source.bytesLoaded : bytesLoaded);
    }

    @Override
    public boolean equals(Object obj) {
        // This is an exact getClass match, so only another MetricsMessage can be equal.
        if (obj == null || !obj.getClass().equals(MetricsMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        MetricsMessage that = (MetricsMessage) obj;
        // All thirteen fields are compared, liveLatencyMs included, so two snapshots that differ
        // only there are unequal.
        return Objects.equals(this.startupLatencyMs, that.startupLatencyMs)
                && Objects.equals(this.firstFrameLatencyMs, that.firstFrameLatencyMs)
                && Objects.equals(this.rebufferCount, that.rebufferCount)
                && Objects.equals(this.rebufferDurationMs, that.rebufferDurationMs)
                && Objects.equals(this.droppedFrames, that.droppedFrames)
                && Objects.equals(this.renderedFrames, that.renderedFrames)
                && Objects.equals(this.bitrateEstimate, that.bitrateEstimate)
                && Objects.equals(this.liveLatencyMs, that.liveLatencyMs)
                && Objects.equals(this.bufferedAheadMs, that.bufferedAheadMs)
                && Objects.equals(this.liveOffsetMs, that.liveOffsetMs)
                && Objects.equals(this.retryCount, that.retryCount)
                && Objects.equals(this.positionInPeriodMs, that.positionInPeriodMs)
                && Objects.equals(this.bytesLoaded, that.bytesLoaded);
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result * 31 plus the field's hash, in field order. A null
        // field adds 0 through Objects.hashCode.
        int result = MetricsMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.startupLatencyMs);
        result = result * 31 + Objects.hashCode(this.firstFrameLatencyMs);
        result = result * 31 + Objects.hashCode(this.rebufferCount);
        result = result * 31 + Objects.hashCode(this.rebufferDurationMs);
        result = result * 31 + Objects.hashCode(this.droppedFrames);
        result = result * 31 + Objects.hashCode(this.renderedFrames);
        result = result * 31 + Objects.hashCode(this.bitrateEstimate);
        result = result * 31 + Objects.hashCode(this.liveLatencyMs);
        result = result * 31 + Objects.hashCode(this.bufferedAheadMs);
        result = result * 31 + Objects.hashCode(this.liveOffsetMs);
        result = result * 31 + Objects.hashCode(this.retryCount);
        result = result * 31 + Objects.hashCode(this.positionInPeriodMs);
        result = result * 31 + Objects.hashCode(this.bytesLoaded);
        return result;
    }

    @Override
    public String toString() {
        // An unmeasured field prints as null, because string concatenation renders a null Long
        // that way.
        return "AndroidMetricsMessage"
                + "(startupLatencyMs=" + this.startupLatencyMs
                + ", firstFrameLatencyMs=" + this.firstFrameLatencyMs
                + ", rebufferCount=" + this.rebufferCount
                + ", rebufferDurationMs=" + this.rebufferDurationMs
                + ", droppedFrames=" + this.droppedFrames
                + ", renderedFrames=" + this.renderedFrames
                + ", bitrateEstimate=" + this.bitrateEstimate
                + ", liveLatencyMs=" + this.liveLatencyMs
                + ", bufferedAheadMs=" + this.bufferedAheadMs
                + ", liveOffsetMs=" + this.liveOffsetMs
                + ", retryCount=" + this.retryCount
                + ", positionInPeriodMs=" + this.positionInPeriodMs
                + ", bytesLoaded=" + this.bytesLoaded
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Indices follow field order, from 0 for startupLatencyMs to 12 for bytesLoaded, with
        // liveLatencyMs at 7. fromList reads the same indices.
        ArrayList<Object> list = new ArrayList<>(13);
        list.add(this.startupLatencyMs);
        list.add(this.firstFrameLatencyMs);
        list.add(this.rebufferCount);
        list.add(this.rebufferDurationMs);
        list.add(this.droppedFrames);
        list.add(this.renderedFrames);
        list.add(this.bitrateEstimate);
        list.add(this.liveLatencyMs);
        list.add(this.bufferedAheadMs);
        list.add(this.liveOffsetMs);
        list.add(this.retryCount);
        list.add(this.positionInPeriodMs);
        list.add(this.bytesLoaded);
        return list;
    }

    public static MetricsMessage fromList(List<Object> list) {
        // Each element may be null, which stays null, or any Number, which longValue converts; for
        // example, an Integer 42 at index 2 becomes rebufferCount 42L. A Double would be truncated
        // by longValue. A list shorter than thirteen throws IndexOutOfBoundsException.
        return new MetricsMessage(
                list.get(0) == null ? null : ((Number) list.get(0)).longValue(),
                list.get(1) == null ? null : ((Number) list.get(1)).longValue(),
                list.get(2) == null ? null : ((Number) list.get(2)).longValue(),
                list.get(3) == null ? null : ((Number) list.get(3)).longValue(),
                list.get(4) == null ? null : ((Number) list.get(4)).longValue(),
                list.get(5) == null ? null : ((Number) list.get(5)).longValue(),
                list.get(6) == null ? null : ((Number) list.get(6)).longValue(),
                list.get(7) == null ? null : ((Number) list.get(7)).longValue(),
                list.get(8) == null ? null : ((Number) list.get(8)).longValue(),
                list.get(9) == null ? null : ((Number) list.get(9)).longValue(),
                list.get(10) == null ? null : ((Number) list.get(10)).longValue(),
                list.get(11) == null ? null : ((Number) list.get(11)).longValue(),
                list.get(12) == null ? null : ((Number) list.get(12)).longValue());
    }
}
