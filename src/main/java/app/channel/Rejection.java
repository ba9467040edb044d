/*
 * Immutable failure description with category, code, message, a retryable flag, a FailureScope and
 * a diagnostic id. It has value equality and a six-element positional list for the channel codec.
 * toList and fromList share the same index order, from category at 0 to diagnosticId at 5.
 * Changing one without the other breaks the round trip.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Why a request or a session failed; sent in StateMessage.failure, RetryScheduledMessage.failure
 * and AssessmentReply.rejection.
 */
public final class Rejection {
    public final String category;
    public final String code;
    public final String message;
    /**
     * Because this is a primitive, it is always present, unlike the five reference fields, which
     * may be null.
     */
    public final boolean retryable;
    public final FailureScope scope;
    public final String diagnosticId;

    public Rejection(String category, String code, String message, boolean retryable, FailureScope scope, String diagnosticId) {
        this.category = category;
        this.code = code;
        this.message = message;
        this.retryable = retryable;
        this.scope = scope;
        this.diagnosticId = diagnosticId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(Rejection.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        Rejection that = (Rejection) obj;
        // Equal only when all six fields match. retryable is boxed for Objects.equals and compared
        // by value.
        return Objects.equals(this.category, that.category)
                && Objects.equals(this.code, that.code)
                && Objects.equals(this.message, that.message)
                && Objects.equals(this.retryable, that.retryable)
                && Objects.equals(this.scope, that.scope)
                && Objects.equals(this.diagnosticId, that.diagnosticId);
    }

    @Override
    public int hashCode() {
        // Same folding as the other messages: a class hash seed, then result * 31 plus each
        // field's hash in declaration order. false and true hash differently through
        // Boolean.hashCode.
        int result = Rejection.class.hashCode();
        result = result * 31 + Objects.hashCode(this.category);
        result = result * 31 + Objects.hashCode(this.code);
        result = result * 31 + Objects.hashCode(this.message);
        result = result * 31 + Objects.hashCode(this.retryable);
        result = result * 31 + Objects.hashCode(this.scope);
        result = result * 31 + Objects.hashCode(this.diagnosticId);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidRejection"
                + "(category=" + this.category
                + ", code=" + this.code
                + ", message=" + this.message
                + ", retryable=" + this.retryable
                + ", scope=" + this.scope
                + ", diagnosticId=" + this.diagnosticId
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(6);
        list.add(this.category);
        list.add(this.code);
        list.add(this.message);
        list.add(this.retryable);
        list.add(this.scope);
        list.add(this.diagnosticId);
        return list;
    }

    public static Rejection fromList(List<Object> list) {
        // Elements are cast without conversion. Index 3 is unboxed into the boolean parameter, so
        // a null there throws NullPointerException. Index 4 must already be a FailureScope, not a
        // raw number.
        return new Rejection(
                (String) list.get(0),
                (String) list.get(1),
                (String) list.get(2),
                (Boolean) list.get(3),
                (FailureScope) list.get(4),
                (String) list.get(5));
    }
}
