/*
 * Holds an error's category, code and message as a value type; equality, hashing and the string
 * form all cover these three fields.
 */
package dev.beltezo.yl_player_android;

public final class YlStableError {
    public final String category;
    public final String code;
    public final String message;

    public YlStableError(String category, String code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the same three fields that equals compares, so equal instances
        // hash alike. category and message are dereferenced directly, so both must be non-null
        // here.
        return this.message.hashCode() + hashing.HashCombiner.combineString(this.category.hashCode() * 31, 31, this.code);
    }

    @Override
    public final String toString() {
        return text.Strings.finish(text.Strings.concatAll("YlStableError(category=", this.category, ", code=", this.code, ", message="), this.message, ")");
    }

    @Override
    public final boolean equals(Object obj) {
        // Comparison uses null-tolerant equality per field, so two instances with the same null
        // fields are still equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlStableError)) {
            return false;
        }
        YlStableError other = (YlStableError) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.category, other.category)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.code, other.code) && kotlin.jvm.internal.Intrinsics.areEqual(this.message, other.message);
    }
}
