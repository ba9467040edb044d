/*
 * Value type for a scheme, host and port triple, compared field by field and hashed from all
 * three.
 */
package dev.beltezo.yl_player_android;

public final class HttpOrigin {
    public final String host;
    public final int port;
    public final String scheme;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof HttpOrigin) {
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.scheme, ((HttpOrigin) other).scheme)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.host, ((HttpOrigin) other).host)) {
                return false;
            } else return this.port == ((HttpOrigin) other).port;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The scheme hash times 31 seeds combineString with host, and the port's hash is added
        // last without a multiply.
        return Integer.hashCode(this.port) + hashing.HashCombiner.combineString(this.scheme.hashCode() * 31, 31, this.host);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("YlHttpOrigin(scheme=");
        sb.append(this.scheme);
        sb.append(", host=");
        sb.append(this.host);
        sb.append(", port=");
        sb.append(this.port);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Port comes first in the argument list, unlike the scheme, host, port order used by the
     * fields, equals and toString.
     */
    public HttpOrigin(int port, String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }
}
