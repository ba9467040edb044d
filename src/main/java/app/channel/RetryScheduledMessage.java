/*
 * Value event reporting a scheduled retry for a session. It carries the session id, a revision and
 * a sequence, an occurredAtMs timestamp, the retry index, the delay and a Rejection. Only
 * sessionId is checked for null. The other fields are primitives except failure, which may be
 * null. Equality, hashing, toString and a seven-slot list form follow the same pattern as the
 * other channel messages.
 */
package app.channel;

import util.Equality;
import hashing.HashCombiner;
import java.util.ArrayList;
import java.util.List;

public final class RetryScheduledMessage {
    public final String sessionId;
    public final long revision;
    public final long sequence;
    public final long occurredAtMs;
    public final long retryIndex;
    public final long delayMs;
    public final Rejection failure;

    public RetryScheduledMessage(String sessionId, long revision, long sequence, long occurredAtMs, long retryIndex, long delayMs, Rejection failure) {
        // A null sessionId fails here at construction, so fromList also fails when slot 0 is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        this.sessionId = sessionId;
        this.revision = revision;
        this.sequence = sequence;
        this.occurredAtMs = occurredAtMs;
        this.retryIndex = retryIndex;
        this.delayMs = delayMs;
        this.failure = failure;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(RetryScheduledMessage.class)) {
            return false;
        }
        if (this != obj) {
            RetryScheduledMessage retryScheduledMessage = (RetryScheduledMessage) obj;
            // After the exact-class and identity checks, all seven fields must match.
            if (!Equality.equal(this.sessionId, retryScheduledMessage.sessionId) || !Equality.equal(this.revision, retryScheduledMessage.revision) || !Equality.equal(this.sequence, retryScheduledMessage.sequence) || !Equality.equal(this.occurredAtMs, retryScheduledMessage.occurredAtMs) || !Equality.equal(this.retryIndex, retryScheduledMessage.retryIndex) || !Equality.equal(this.delayMs, retryScheduledMessage.delayMs) || !Equality.equal(this.failure, retryScheduledMessage.failure)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with classHash*31 and folds sessionId via combineString. It then folds revision,
        // sequence, occurredAtMs, retryIndex and delayMs via combineLong with factor 31, and adds
        // failure's hash last without a multiply.
        return Equality.hash(this.failure) + HashCombiner.combineLong(this.delayMs, HashCombiner.combineLong(this.retryIndex, HashCombiner.combineLong(this.occurredAtMs, HashCombiner.combineLong(this.sequence, HashCombiner.combineLong(this.revision, HashCombiner.combineString(RetryScheduledMessage.class.hashCode() * 31, 31, this.sessionId), 31), 31), 31), 31), 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidRetryScheduledMessage(sessionId=");
        sb.append(this.sessionId);
        sb.append(", revision=");
        sb.append(this.revision);
        text.Strings.append(sb, ", sequence=", this.sequence, ", occurredAtMs=");
        sb.append(this.occurredAtMs);
        text.Strings.append(sb, ", retryIndex=", this.retryIndex, ", delayMs=");
        sb.append(this.delayMs);
        sb.append(", failure=");
        sb.append(this.failure);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        // The slot order is sessionId, revision, sequence, occurredAtMs, retryIndex, delayMs,
        // failure, and fromList reads the same indices.
        ArrayList<Object> list = new ArrayList<>(7);
        list.add(this.sessionId);
        list.add(this.revision);
        list.add(this.sequence);
        list.add(this.occurredAtMs);
        list.add(this.retryIndex);
        list.add(this.delayMs);
        list.add(this.failure);
        return list;
    }

    /**
     * The five numeric slots accept any Number and are widened with longValue, and a null in any
     * of them throws NullPointerException. A null failure in slot 6 is kept.
     */
    public static RetryScheduledMessage fromList(List<Object> list) {
        return new RetryScheduledMessage(
                (String) list.get(0),
                ((Number) list.get(1)).longValue(),
                ((Number) list.get(2)).longValue(),
                ((Number) list.get(3)).longValue(),
                ((Number) list.get(4)).longValue(),
                ((Number) list.get(5)).longValue(),
                (Rejection) list.get(6));
    }
}
