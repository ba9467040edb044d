/*
 * Holds three optional limits, a maximum width, height and bitrate, as one value, with
 * field-by-field equality, a matching hash and a readable text form, so two constraints with the
 * same limits compare equal.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class AndroidQualityConstraint {
    public final Integer maxWidth;
    public final Integer maxHeight;
    public final Integer maxBitrate;

    public AndroidQualityConstraint(Integer maxWidth, Integer maxHeight, Integer maxBitrate) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AndroidQualityConstraint)) {
            return false;
        }
        AndroidQualityConstraint constraint = (AndroidQualityConstraint) other;
        // Each field is compared with Intrinsics.areEqual, which treats two nulls as equal and a
        // null against a number as different.
        if (!Intrinsics.areEqual(this.maxWidth, constraint.maxWidth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.maxHeight, constraint.maxHeight)) {
            return false;
        }
        return Intrinsics.areEqual(this.maxBitrate, constraint.maxBitrate);
    }

    public int hashCode() {
        Integer width = this.maxWidth;
        // The hash folds the fields as ((width·31) + height)·31 + bitrate, with a null counting as
        // 0; for 1920, 1080 and null that is (1920·31 + 1080)·31 = 60600·31 = 1878600.
        int widthHash = (width == null ? 0 : width.hashCode()) * 31;
        Integer height = this.maxHeight;
        int sizeHash = (widthHash + (height == null ? 0 : height.hashCode())) * 31;
        Integer bitrate = this.maxBitrate;
        return sizeHash + (bitrate != null ? bitrate.hashCode() : 0);
    }

    public String toString() {
        return "AndroidQualityConstraint(maxWidth=" + this.maxWidth + ", maxHeight=" + this.maxHeight + ", maxBitrate=" + this.maxBitrate + ')';
    }
}
