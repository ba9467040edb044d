/*
 * Immutable value describing one video format. equals and hashCode both use all 18 fields, so two
 * identities are equal only when every field matches, and equal instances hash alike, which makes
 * the class usable as a map or set key. Float fields go through Float.compare and Float.hashCode,
 * and nullable fields through null-safe checks.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class VideoQualityIdentity {
    public final String mime;
    public final String codecs;
    public final int width;
    public final int height;
    public final int averageBitrate;
    public final int peakBitrate;
    public final int bitrate;
    public final float frameRate;
    public final int role;
    public final int selection;
    public final String language;
    /**
     * The colour and bit-depth fields are nullable Integers, and null equals only another null.
     */
    public final Integer colorSpace;
    public final Integer colorRange;
    public final Integer colorTransfer;
    public final Integer lumaBitdepth;
    public final Integer chromaBitdepth;
    public final int rotation;
    public final float pixelRatio;

    public VideoQualityIdentity(String mime, String codecs, int width, int height, int averageBitrate, int peakBitrate, int bitrate, float frameRate, int role, int selection, String language, Integer colorSpace, Integer colorRange, Integer colorTransfer, Integer lumaBitdepth, Integer chromaBitdepth, int rotation, float pixelRatio) {
        this.mime = mime;
        this.codecs = codecs;
        this.width = width;
        this.height = height;
        this.averageBitrate = averageBitrate;
        this.peakBitrate = peakBitrate;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.role = role;
        this.selection = selection;
        this.language = language;
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.lumaBitdepth = lumaBitdepth;
        this.chromaBitdepth = chromaBitdepth;
        this.rotation = rotation;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public final int hashCode() {
        // A null string contributes 0. Each step multiplies by 31 and adds the next field, so a
        // null mime, null codecs and width 1920 give 1920 after the third step. Later fields keep
        // folding in, with int overflow wrapping around.
        int result = this.mime == null ? 0 : this.mime.hashCode();
        result = result * 31 + (this.codecs == null ? 0 : this.codecs.hashCode());
        result = result * 31 + this.width;
        result = result * 31 + this.height;
        result = result * 31 + this.averageBitrate;
        result = result * 31 + this.peakBitrate;
        result = result * 31 + this.bitrate;
        // Float.hashCode hashes the float's bit pattern, which matches Float.compare in equals.
        // NaN equals NaN and hashes the same, while 0.0f and -0.0f differ in both.
        result = result * 31 + Float.hashCode(this.frameRate);
        result = result * 31 + this.role;
        result = result * 31 + this.selection;
        result = result * 31 + (this.language == null ? 0 : this.language.hashCode());
        result = result * 31 + (this.colorSpace == null ? 0 : this.colorSpace.hashCode());
        result = result * 31 + (this.colorRange == null ? 0 : this.colorRange.hashCode());
        result = result * 31 + (this.colorTransfer == null ? 0 : this.colorTransfer.hashCode());
        result = result * 31 + (this.lumaBitdepth == null ? 0 : this.lumaBitdepth.hashCode());
        result = result * 31 + (this.chromaBitdepth == null ? 0 : this.chromaBitdepth.hashCode());
        result = result * 31 + this.rotation;
        return result * 31 + Float.hashCode(this.pixelRatio);
    }

    @Override
    public final String toString() {
        // The output names role as roleFlags and selection as selectionFlags, and uses the prefix
        // YlVideoQualityIdentity.
        return "YlVideoQualityIdentity(mime=" + this.mime + ", codecs=" + this.codecs + ", width=" + this.width + ", height=" + this.height + ", averageBitrate=" + this.averageBitrate + ", peakBitrate=" + this.peakBitrate + ", bitrate=" + this.bitrate + ", frameRate=" + this.frameRate + ", roleFlags=" + this.role + ", selectionFlags=" + this.selection + ", language=" + this.language + ", colorSpace=" + this.colorSpace + ", colorRange=" + this.colorRange + ", colorTransfer=" + this.colorTransfer + ", lumaBitdepth=" + this.lumaBitdepth + ", chromaBitdepth=" + this.chromaBitdepth + ", rotation=" + this.rotation + ", pixelRatio=" + this.pixelRatio + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof VideoQualityIdentity)) {
            return false;
        }
        VideoQualityIdentity other = (VideoQualityIdentity) obj;
        // areEqual treats two nulls as equal and otherwise calls equals.
        if (!Intrinsics.areEqual(mime, other.mime)) {
            return false;
        }
        if (!Intrinsics.areEqual(codecs, other.codecs)) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        if (height != other.height) {
            return false;
        }
        if (averageBitrate != other.averageBitrate) {
            return false;
        }
        if (peakBitrate != other.peakBitrate) {
            return false;
        }
        if (bitrate != other.bitrate) {
            return false;
        }
        // Float.compare is used instead of ==, so NaN and signed zero follow the same rules as
        // hashCode.
        if (Float.compare(frameRate, other.frameRate) != 0) {
            return false;
        }
        if (role != other.role) {
            return false;
        }
        if (selection != other.selection) {
            return false;
        }
        if (!Intrinsics.areEqual(language, other.language)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorSpace, other.colorSpace)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorRange, other.colorRange)) {
            return false;
        }
        if (!Intrinsics.areEqual(colorTransfer, other.colorTransfer)) {
            return false;
        }
        if (!Intrinsics.areEqual(lumaBitdepth, other.lumaBitdepth)) {
            return false;
        }
        if (!Intrinsics.areEqual(chromaBitdepth, other.chromaBitdepth)) {
            return false;
        }
        if (rotation != other.rotation) {
            return false;
        }
        return Float.compare(pixelRatio, other.pixelRatio) == 0;
    }
}
