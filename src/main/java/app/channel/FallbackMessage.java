/*
 * Describes one engine switch for a session: its id, the revision and sequence counters, a
 * free-text reason, and the CandidateEngine moved from and to. The same six fields, in constructor
 * order, drive toList, fromList, equals, hashCode and toString, so a new field must go into every
 * one of them at the same position.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sent with onEngineChanged when a session moves to another engine.
 */
public final class FallbackMessage {
    public final String sessionId;
    public final long revision;
    public final long sequence;
    public final String reason;
    public final CandidateEngine fromEngine;
    public final CandidateEngine toEngine;

    public FallbackMessage(String sessionId, long revision, long sequence, String reason, CandidateEngine fromEngine, CandidateEngine toEngine) {
        this.sessionId = sessionId;
        this.revision = revision;
        this.sequence = sequence;
        this.reason = reason;
        this.fromEngine = fromEngine;
        this.toEngine = toEngine;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(FallbackMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        FallbackMessage that = (FallbackMessage) obj;
        // Enum fields compare by identity through Objects.equals, so a switch from MEDIA3 to
        // MANAGED_FALLBACK never equals the reverse switch, even when every other field matches.
        return Objects.equals(this.sessionId, that.sessionId)
                && Objects.equals(this.revision, that.revision)
                && Objects.equals(this.sequence, that.sequence)
                && Objects.equals(this.reason, that.reason)
                && Objects.equals(this.fromEngine, that.fromEngine)
                && Objects.equals(this.toEngine, that.toEngine);
    }

    @Override
    public int hashCode() {
        int result = FallbackMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sessionId);
        result = result * 31 + Objects.hashCode(this.revision);
        result = result * 31 + Objects.hashCode(this.sequence);
        result = result * 31 + Objects.hashCode(this.reason);
        result = result * 31 + Objects.hashCode(this.fromEngine);
        result = result * 31 + Objects.hashCode(this.toEngine);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidFallbackMessage"
                + "(sessionId=" + this.sessionId
                + ", revision=" + this.revision
                + ", sequence=" + this.sequence
                + ", reason=" + this.reason
                + ", fromEngine=" + this.fromEngine
                + ", toEngine=" + this.toEngine
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // Engines go into the list as enum constants, not as their wireValue integers; turning
        // them into integers is up to whatever encodes this list.
        ArrayList<Object> list = new ArrayList<>(6);
        list.add(this.sessionId);
        list.add(this.revision);
        list.add(this.sequence);
        list.add(this.reason);
        list.add(this.fromEngine);
        list.add(this.toEngine);
        return list;
    }

    /**
     * Indexes 4 and 5 must already hold CandidateEngine constants or null; a raw integer such as 1
     * there throws ClassCastException rather than mapping to MEDIA3. Indexes 1 and 2 take any
     * non-null Number, so an Integer 7 becomes 7L.
     */
    public static FallbackMessage fromList(List<Object> list) {
        return new FallbackMessage(
                (String) list.get(0),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                (String) list.get(3),
                (CandidateEngine) list.get(4),
                (CandidateEngine) list.get(5));
    }
}
