/*
 * Value type for an HLS key entry, holding its URI, an IV byte array and whether the IV was given
 * explicitly.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;

public final class HlsKey {

    public final String uri;
    public final byte[] iv;
    public final boolean hasExplicitIv;

    public HlsKey(String uri, byte[] iv, boolean hasExplicitIv) {
        this.uri = uri;
        this.iv  = iv;
        this.hasExplicitIv = hasExplicitIv;
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the IV bytes, e.g. [1, 2], rather than an array identity, and
        // prints a null iv as null.
        String ivText = Arrays.toString(iv);
        return new StringBuilder("YlHlsKey(uri=")
                .append(uri)
                .append(", iv=")
                .append(ivText)
                .append(", hasExplicitIv=")
                .append(hasExplicitIv)
                .append(")")
                .toString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HlsKey)) {
            return false;
        }
        HlsKey that = (HlsKey) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.uri, that.uri)) {
            return false;
        }
        // The IV array is compared by reference.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.iv, that.iv)) {
            return false;
        }
        return this.hasExplicitIv == that.hasExplicitIv;
    }

    @Override
    public final int hashCode() {
        // Fields fold in declaration order with multiplier 31; uri must be non-null,
        // Arrays.hashCode maps a null iv to 0, and with uri hash h, iv hash a and the flag true
        // the result is (h*31 + a)*31 + 1231.
        int result = uri.hashCode() * 31;
        result = (Arrays.hashCode(iv) + result) * 31;
        return Boolean.hashCode(hasExplicitIv) + result;
    }
}
