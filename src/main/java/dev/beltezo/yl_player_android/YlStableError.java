package dev.beltezo.yl_player_android;

/**
 * Value type compared over category, code and message together. Its hash combines the same three
 * fields, so equal errors hash alike.
 */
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
        // Category and message are dereferenced here, so a null in either makes hashing throw.
        return this.message.hashCode() + U3.a_2.h(this.category.hashCode() * 31, 31, this.code);
    }

    @Override
    public final String toString() {
        return io.flutter.view.g_2.g(U3.a_2.s("YlStableError(category=", this.category, ", code=", this.code, ", message="), this.message, ")");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlStableError)) {
            return false;
        }
        YlStableError other = (YlStableError) obj;
        if (!t5.k_2.a(this.category, other.category)) {
            return false;
        }
        return t5.k_2.a(this.code, other.code) && t5.k_2.a(this.message, other.message);
    }
}
