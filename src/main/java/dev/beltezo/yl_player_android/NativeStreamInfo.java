/*
 * Immutable record describing one media stream: its position, kind and codec, video geometry and
 * frame rate, codec profile and level, audio rate and channels, bitrate, language, duration, an
 * optional codec configuration blob, and colour and sampling details. equals compares all
 * twenty-one fields and stops at the first difference. hashCode folds in the same fields in
 * constructor order, and toString prints them in that order. Only kind and codec must be non-null;
 * language and codecConfig may be absent.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;

public final class NativeStreamInfo {
    public final int bitDepth;
    public final int chroma;
    /**
     * May be null; hashCode then adds Arrays.hashCode(null), which is 0, and toString prints null.
     */
    public final byte[] codecConfig;
    public final int colorRange;
    public final int colorSpace;
    public final int colorTransfer;
    public final StreamCodec codec;
    /**
     * fpsNumerator and fpsDenominator are kept beside frameRate and compared separately, so equal
     * frame rates written as different fractions still make two records unequal.
     */
    public final int fpsDenominator;
    public final int fpsNumerator;
    public final int height;
    public final int index;
    /**
     * Nullable; adds 0 to the hash when absent.
     */
    public final String language;
    public final int level;
    public final StreamKind kind;
    public final int channelCount;
    public final long bitrate;
    public final long durationUs;
    public final double frameRate;
    public final int profile;
    public final int sampleRate;
    public final int width;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NativeStreamInfo) {
            // The order runs index, kind, codec, geometry, frame rate, profile and level, audio
            // fields, bitrate, language, duration, config, then the fps fraction and colour
            // fields.
            if (this.index != ((NativeStreamInfo) obj).index) {
                return false;
            } else if (this.kind != ((NativeStreamInfo) obj).kind) {
                return false;
            } else if (this.codec != ((NativeStreamInfo) obj).codec) {
                return false;
            } else if (this.width != ((NativeStreamInfo) obj).width) {
                return false;
            } else if (this.height != ((NativeStreamInfo) obj).height) {
                return false;
            } else if (Double.compare(this.frameRate, ((NativeStreamInfo) obj).frameRate) != 0) {
                return false;
            } else if (this.profile != ((NativeStreamInfo) obj).profile) {
                return false;
            } else if (this.level != ((NativeStreamInfo) obj).level) {
                return false;
            } else if (this.sampleRate != ((NativeStreamInfo) obj).sampleRate) {
                return false;
            } else if (this.channelCount != ((NativeStreamInfo) obj).channelCount) {
                return false;
            } else if (this.bitrate != ((NativeStreamInfo) obj).bitrate) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.language, ((NativeStreamInfo) obj).language)) {
                return false;
            } else if (this.durationUs != ((NativeStreamInfo) obj).durationUs) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.codecConfig, ((NativeStreamInfo) obj).codecConfig)) {
                return false;
            } else if (this.fpsNumerator != ((NativeStreamInfo) obj).fpsNumerator) {
                return false;
            } else if (this.fpsDenominator != ((NativeStreamInfo) obj).fpsDenominator) {
                return false;
            } else if (this.bitDepth != ((NativeStreamInfo) obj).bitDepth) {
                return false;
            } else if (this.chroma != ((NativeStreamInfo) obj).chroma) {
                return false;
            } else if (this.colorRange != ((NativeStreamInfo) obj).colorRange) {
                return false;
            } else if (this.colorSpace != ((NativeStreamInfo) obj).colorSpace) {
                return false;
            } else return this.colorTransfer == ((NativeStreamInfo) obj).colorTransfer;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Builds the hash in stages, each named after the last field it takes in. Every stage
        // multiplies by 31, so a change in field order changes the result.
        int codecHash = this.codec.hashCode();
        // Starts from the index hash times 31, adds the kind hash, and multiplies by 31 again.
        int kindHash = (this.kind.hashCode() + (Integer.hashCode(this.index) * 31)) * 31;
        // Adds codec, folds in width and height, then adds the frame rate hash before the next
        // multiply.
        int frameRateHash = (Double.hashCode(this.frameRate) + hashing.HashCombiner.combineInt(this.height, hashing.HashCombiner.combineInt(this.width, (kindHash + codecHash) * 31, 31), 31)) * 31;
        // Profile, level, sample rate and channel count go through combineInt, then bitrate goes
        // through combineLong.
        int bitrateHash = hashing.HashCombiner.combineLong(this.bitrate, hashing.HashCombiner.combineInt(this.channelCount, hashing.HashCombiner.combineInt(this.sampleRate, hashing.HashCombiner.combineInt(this.level, hashing.HashCombiner.combineInt(this.profile, frameRateHash, 31), 31), 31), 31), 31);
        String language = this.language;
        int languageHash = (bitrateHash + (language == null ? 0 : language.hashCode())) * 31;
        // Duration is folded in through combineLong before the content hash of the config array is
        // added.
        int configHash = (Arrays.hashCode(this.codecConfig) + hashing.HashCombiner.combineLong(this.durationUs, languageHash, 31)) * 31;
        // The fps fraction, bit depth, chroma and colour fields follow in constructor order, and
        // the colorTransfer hash is added last with no multiply.
        return Integer.hashCode(this.colorTransfer) + hashing.HashCombiner.combineInt(this.colorSpace, hashing.HashCombiner.combineInt(this.colorRange, hashing.HashCombiner.combineInt(this.chroma, hashing.HashCombiner.combineInt(this.bitDepth, hashing.HashCombiner.combineInt(this.fpsDenominator, hashing.HashCombiner.combineInt(this.fpsNumerator, configHash, 31), 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        byte[] config = this.codecConfig;
        // Arrays.toString renders the array as its bytes; a null array prints as null through
        // StringBuilder.append.
        String arrays = config != null ? Arrays.toString(config) : null;
        int index = this.index;
        StreamKind streamKind = this.kind;
        VideoCodec videoCodec = this.codec;
        int width = this.width;
        int height = this.height;
        double frameRate = this.frameRate;
        int profile = this.profile;
        int level = this.level;
        int sampleRate = this.sampleRate;
        int channelCount = this.channelCount;
        long bitrate = this.bitrate;
        String language = this.language;
        long durationUs = this.durationUs;
        int fpsNumerator = this.fpsNumerator;
        int fpsDenominator = this.fpsDenominator;
        int bitDepth = this.bitDepth;
        int chroma = this.chroma;
        int colorRange = this.colorRange;
        int colorSpace = this.colorSpace;
        int colorTransfer = this.colorTransfer;
        // Each field is read into a local first and then appended in the same order that equals
        // checks them.
        StringBuilder sb = new StringBuilder("YlNativeStreamInfo(index=");
        sb.append(index);
        sb.append(", kind=");
        sb.append(streamKind);
        sb.append(", codec=");
        sb.append(videoCodec);
        sb.append(", width=");
        sb.append(width);
        sb.append(", height=");
        sb.append(height);
        sb.append(", frameRate=");
        sb.append(frameRate);
        sb.append(", profile=");
        sb.append(profile);
        sb.append(", level=");
        sb.append(level);
        sb.append(", sampleRate=");
        sb.append(sampleRate);
        sb.append(", channelCount=");
        sb.append(channelCount);
        sb.append(", bitrate=");
        sb.append(bitrate);
        sb.append(", language=");
        sb.append(language);
        sb.append(", durationUs=");
        sb.append(durationUs);
        sb.append(", codecConfig=");
        sb.append(arrays);
        sb.append(", fpsNumerator=");
        sb.append(fpsNumerator);
        sb.append(", fpsDenominator=");
        sb.append(fpsDenominator);
        sb.append(", bitDepth=");
        sb.append(bitDepth);
        sb.append(", chroma=");
        sb.append(chroma);
        sb.append(", colorRange=");
        sb.append(colorRange);
        sb.append(", colorSpace=");
        sb.append(colorSpace);
        sb.append(", colorTransfer=");
        sb.append(colorTransfer);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only kind and codec are checked; checkNotNullParameter throws on null for either before any
     * field is set.
     */
    public NativeStreamInfo(int index, StreamKind kind, StreamCodec codec, int width, int height, double frameRate, int profile, int level, int sampleRate, int channelCount, long bitrate, String language, long durationUs, byte[] codecConfig, int fpsNumerator, int fpsDenominator, int bitDepth, int chroma, int colorRange, int colorSpace, int colorTransfer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kind, "kind");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(codec, "codec");
        this.index = index;
        this.kind = kind;
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.profile = profile;
        this.level = level;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
        this.language = language;
        this.durationUs = durationUs;
        // The array is stored as passed, so later writes by the caller show through this record.
        this.codecConfig = codecConfig;
        this.fpsNumerator = fpsNumerator;
        this.fpsDenominator = fpsDenominator;
        this.bitDepth = bitDepth;
        this.chroma = chroma;
        this.colorRange = colorRange;
        this.colorSpace = colorSpace;
        this.colorTransfer = colorTransfer;
    }
}
