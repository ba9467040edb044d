/*
 * Identifies an HLS resource by its URI and an optional byte range, compared, hashed and printed
 * as one value.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class YlHlsResource {
    public final ByteRange range;
    public final String uri;

    public YlHlsResource(String str, ByteRange byteRange) {
        this.uri = str;
        this.range = byteRange;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlHlsResource)) {
            return false;
        }
        YlHlsResource other = (YlHlsResource) obj;
        if (!Intrinsics.areEqual(this.uri, other.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.range, other.range)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The URI hash is always included, while an absent range contributes 0.
        int hashCode = this.uri.hashCode() * 31;
        ByteRange byteRange = this.range;
        return hashCode + (byteRange == null ? 0 : byteRange.hashCode());
    }

    @Override
    public final String toString() {
        return "YlHlsResource(uri=" + this.uri + ", range=" + this.range + ")";
    }
}
