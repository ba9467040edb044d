/*
 * Immutable first-frame notice holding revision, sequence and render time as primitive longs, plus
 * the session id. It has value equality and a four-element positional list for the channel codec.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sent with onFirstFrame once the first frame of a session is on screen.
 */
public final class OutputRenderedMessage {
    /**
     * These three long fields are primitives and can never be null; only sessionId can.
     */
    public final long revision;
    public final long sequence;
    public final long renderedAtMs;
    public final String sessionId;

    public OutputRenderedMessage(long revision, long sequence, long renderedAtMs, String sessionId) {
        this.revision = revision;
        this.sequence = sequence;
        this.renderedAtMs = renderedAtMs;
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(OutputRenderedMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        OutputRenderedMessage that = (OutputRenderedMessage) obj;
        // The primitive longs are boxed for Objects.equals, which compares them by value, so the
        // check works the same as ==.
        return Objects.equals(this.revision, that.revision)
                && Objects.equals(this.sequence, that.sequence)
                && Objects.equals(this.renderedAtMs, that.renderedAtMs)
                && Objects.equals(this.sessionId, that.sessionId);
    }

    @Override
    public int hashCode() {
        int result = OutputRenderedMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.revision);
        result = result * 31 + Objects.hashCode(this.sequence);
        result = result * 31 + Objects.hashCode(this.renderedAtMs);
        result = result * 31 + Objects.hashCode(this.sessionId);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidOutputRenderedMessage"
                + "(revision=" + this.revision
                + ", sequence=" + this.sequence
                + ", renderedAtMs=" + this.renderedAtMs
                + ", sessionId=" + this.sessionId
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(4);
        // Autoboxing puts Long objects into the list for the three numeric fields.
        list.add(this.revision);
        list.add(this.sequence);
        list.add(this.renderedAtMs);
        list.add(this.sessionId);
        return list;
    }

    public static OutputRenderedMessage fromList(List<Object> list) {
        // Elements 0 to 2 go through Number.longValue, so an Integer or a Long both work, but a
        // null there throws NullPointerException. Only sessionId at index 3 may be null. For
        // example, an Integer 2 at index 1 gives sequence 2L.
        return new OutputRenderedMessage(
                ((Number) list.get(0)).longValue(),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                (String) list.get(3));
    }
}
