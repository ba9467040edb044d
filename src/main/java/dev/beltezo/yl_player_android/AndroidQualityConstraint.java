package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each limit may be null. Equality and hashing treat null as an ordinary value, so two constraints
 * with the same nulls are equal.
 */
public final class AndroidQualityConstraint {
    public final Integer maxWidth;
    public final Integer maxHeight;
    public final Integer maxBitrate;

    public AndroidQualityConstraint(Integer num, Integer num2, Integer num3) {
        this.maxWidth = num;
        this.maxHeight = num2;
        this.maxBitrate = num3;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AndroidQualityConstraint)) {
            return false;
        }
        AndroidQualityConstraint constraint = (AndroidQualityConstraint) other;
        if (!Intrinsics.areEqual(this.maxWidth, constraint.maxWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxHeight, constraint.maxHeight)) {
            return false;
        }
        return Intrinsics.areEqual(this.maxBitrate, constraint.maxBitrate);
    }

    public int hashCode() {
        Integer num = this.maxWidth;
        // A null field hashes as 0, e.g. maxWidth 1 with both others null gives (1 * 31 + 0) * 31
        // + 0 = 961.
        int iHashCode = (num == null ? 0 : num.hashCode()) * 31;
        Integer num2 = this.maxHeight;
        int iHashCode2 = (iHashCode + (num2 == null ? 0 : num2.hashCode())) * 31;
        Integer num3 = this.maxBitrate;
        return iHashCode2 + (num3 != null ? num3.hashCode() : 0);
    }

    public String toString() {
        return "AndroidQualityConstraint(maxWidth=" + this.maxWidth + ", maxHeight=" + this.maxHeight + ", maxBitrate=" + this.maxBitrate + ')';
    }
}
