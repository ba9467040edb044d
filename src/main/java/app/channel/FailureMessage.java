/*
 * Carries a failure report for one session: its id, the revision and sequence counters, the time
 * in occurredAtMs, and a Rejection with the details. toList and fromList convert it to and from a
 * five-element list by position, and equals, hashCode and toString walk the same five fields in
 * that order.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sent with onPlaybackFailed when a session fails for good.
 */
public final class FailureMessage {
    public final String sessionId;
    public final long revision;
    public final long sequence;
    public final long occurredAtMs;
    public final Rejection failure;

    public FailureMessage(String sessionId, long revision, long sequence, long occurredAtMs, Rejection failure) {
        this.sessionId = sessionId;
        this.revision = revision;
        this.sequence = sequence;
        this.occurredAtMs = occurredAtMs;
        this.failure = failure;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(FailureMessage.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        FailureMessage that = (FailureMessage) obj;
        // The longs are boxed and compared by value; the Rejection is compared through its own
        // equals, and two null sessionIds or two null failures count as equal.
        return Objects.equals(this.sessionId, that.sessionId)
                && Objects.equals(this.revision, that.revision)
                && Objects.equals(this.sequence, that.sequence)
                && Objects.equals(this.occurredAtMs, that.occurredAtMs)
                && Objects.equals(this.failure, that.failure);
    }

    @Override
    public int hashCode() {
        // Seeded with the Class object's identity-based hash, so the value can differ between runs
        // and only suits in-memory hashing.
        int result = FailureMessage.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sessionId);
        result = result * 31 + Objects.hashCode(this.revision);
        result = result * 31 + Objects.hashCode(this.sequence);
        result = result * 31 + Objects.hashCode(this.occurredAtMs);
        result = result * 31 + Objects.hashCode(this.failure);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidFailureMessage"
                + "(sessionId=" + this.sessionId
                + ", revision=" + this.revision
                + ", sequence=" + this.sequence
                + ", occurredAtMs=" + this.occurredAtMs
                + ", failure=" + this.failure
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(5);
        list.add(this.sessionId);
        list.add(this.revision);
        list.add(this.sequence);
        list.add(this.occurredAtMs);
        list.add(this.failure);
        return list;
    }

    /**
     * Indexes 0 and 4 may be null and stay null; indexes 1 to 3 must be non-null Numbers, so a
     * null there throws NullPointerException, while an Integer 42 widens to 42L. Index 4 must
     * already be a Rejection object, not its list form, or the cast throws.
     */
    public static FailureMessage fromList(List<Object> list) {
        return new FailureMessage(
                (String) list.get(0),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                ((Number) list.get(3)).longValue(),
                (Rejection) list.get(4));
    }
}
