/*
 * Immutable options carried inside a LoadRequest, with value equality and a six-element positional
 * list for the channel codec. A null Long field means no value was given. autoPlay is a primitive,
 * so it is always present. toList and fromList use the same index order, so a round trip gives an
 * equal object.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Options of a load or an assessment.
 */
public final class LoadOptionsMessage {
    public final Long startPositionMs;
    /**
     * Because this is a primitive, equals and hashCode box it, and the wire element at index 1 can
     * never be null.
     */
    public final boolean autoPlay;
    public final BufferStrategyMessage bufferStrategy;
    public final VideoConstraints videoConstraints;
    public final DecoderPolicy decoderPolicy;
    public final Long timeoutMs;

    public LoadOptionsMessage(Long startPositionMs, boolean autoPlay, BufferStrategyMessage bufferStrategy, VideoConstraints videoConstraints, DecoderPolicy decoderPolicy, Long timeoutMs) {
        this.startPositionMs = startPositionMs;
        this.autoPlay = autoPlay;
        this.bufferStrategy = bufferStrategy;
        this.videoConstraints = videoConstraints;
        this.decoderPolicy = decoderPolicy;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(LoadOptionsMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        LoadOptionsMessage that = (LoadOptionsMessage) obj;
        // Objects.equals is used even for the boolean, which autoboxes. Two instances are equal
        // only when all six fields match, with null equal to null.
        return Objects.equals(this.startPositionMs, that.startPositionMs)
                && Objects.equals(this.autoPlay, that.autoPlay)
                && Objects.equals(this.bufferStrategy, that.bufferStrategy)
                && Objects.equals(this.videoConstraints, that.videoConstraints)
                && Objects.equals(this.decoderPolicy, that.decoderPolicy)
                && Objects.equals(this.timeoutMs, that.timeoutMs);
    }

    @Override
    public int hashCode() {
        // Mixes the class into the hash, then folds in each of the six fields with multiplier 31
        // in declaration order. The result depends on the class as well as the field values.
        int result = LoadOptionsMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.startPositionMs);
        result = result * 31 + Objects.hashCode(this.autoPlay);
        result = result * 31 + Objects.hashCode(this.bufferStrategy);
        result = result * 31 + Objects.hashCode(this.videoConstraints);
        result = result * 31 + Objects.hashCode(this.decoderPolicy);
        result = result * 31 + Objects.hashCode(this.timeoutMs);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidLoadOptionsMessage"
                + "(startPositionMs=" + this.startPositionMs
                + ", autoPlay=" + this.autoPlay
                + ", bufferStrategy=" + this.bufferStrategy
                + ", videoConstraints=" + this.videoConstraints
                + ", decoderPolicy=" + this.decoderPolicy
                + ", timeoutMs=" + this.timeoutMs
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(6);
        list.add(this.startPositionMs);
        list.add(this.autoPlay);
        list.add(this.bufferStrategy);
        list.add(this.videoConstraints);
        list.add(this.decoderPolicy);
        list.add(this.timeoutMs);
        return list;
    }

    public static LoadOptionsMessage fromList(List<Object> list) {
        // Long elements go through Number.longValue, so an Integer and a Long both give a Long;
        // for example, an Integer 5000 at index 5 becomes timeoutMs 5000L. Index 1 is cast to
        // Boolean and unboxed, so a null there throws NullPointerException.
        return new LoadOptionsMessage(
                list.get(0) == null ? null : ((Number) list.get(0)).longValue(),
                (Boolean) list.get(1),
                (BufferStrategyMessage) list.get(2),
                (VideoConstraints) list.get(3),
                (DecoderPolicy) list.get(4),
                list.get(5) == null ? null : ((Number) list.get(5)).longValue());
    }
}
