/*
 * Describes a failure of a given kind with a code, a message, an optional HTTP status and a
 * retryable flag. The short constructor copies code, message and retryable from the kind, so a
 * caller supplies only the kind, the status and a mask. equals and hashCode cover all five fields.
 */
package dev.beltezo.yl_player_android;

public final class FailureDescription
{

    public final DecoderError kind;
    public final String code;
    public final String message;
    public final Integer httpStatus;
    public final boolean retryable;

    // Takes code, message and retryable from the kind; bit 8 of the mask drops httpStatus.
    public FailureDescription(DecoderError kind, Integer httpStatus, int defaults)
    {
        // For example, a mask of 8 or 12 yields a null httpStatus whatever was passed, while a
        // mask of 0 or 4 keeps it.
        this(kind, kind.code, kind.message, (defaults & 8) != 0 ? null : httpStatus, kind.retryable);
    }

    public FailureDescription(DecoderError kind, String code, String message, Integer httpStatus, boolean retryable)
    {
        // The short constructor reads kind.code before this check runs, so a null kind passed
        // there fails with NullPointerException rather than here.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kind, "kind");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(code, "code");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        this.kind = kind;
        this.code = code;
        this.message = message;
        this.httpStatus = httpStatus;
        this.retryable = retryable;
    }

    public final int hashCode()
    {
        // The kind hash times 31 is combined with code, and that result is then combined with
        // message, each step using multiplier 31.
        int result = hashing.HashCombiner.combineString(hashing.HashCombiner.combineString(this.kind.hashCode() * 31, 31, this.code), 31, this.message);
        Integer httpStatus = this.httpStatus;
        // A null status contributes 0; the sum is multiplied by 31 before the retryable hash (1231
        // or 1237) is added.
        result = (result + (httpStatus == null ? 0 : httpStatus.hashCode())) * 31;
        return Boolean.hashCode(this.retryable) + result;
    }

    public final boolean equals(Object other)
    {
        if (this == other) return true;
        if (!(other instanceof FailureDescription)) return false;
        FailureDescription description = (FailureDescription) other;
        if (this.kind != description.kind) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.code, description.code)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.message, description.message)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.httpStatus, description.httpStatus)) return false;
        if (this.retryable != description.retryable) return false;
        return true;
    }

    public final String toString()
    {
        // The label reads YlFailureDescription, and a null httpStatus prints as "null".
        return "YlFailureDescription(kind=" + this.kind + ", code=" + this.code + ", message=" + this.message + ", httpStatus=" + this.httpStatus + ", retryable=" + this.retryable + ")";
    }
}
