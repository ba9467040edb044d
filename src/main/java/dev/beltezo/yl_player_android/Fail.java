/*
 * Immutable holder for a YlStableError, with equality, hashing and text all taken from the wrapped
 * error.
 */
package dev.beltezo.yl_player_android;

public final class Fail {

    public final YlStableError error;

    public Fail(YlStableError error) {
        this.error = error;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Fail)) {
            return false;
        }
        Fail that = (Fail) o;
        // areEqual accepts a null error on either side, but hashCode calls error.hashCode(), so
        // hashing needs a non-null error.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.error, that.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Fail(error=" + this.error + ")";
    }
}
