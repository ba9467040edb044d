/*
 * Immutable block of PCM audio bytes with its sample rate, channel count and presentation time,
 * compared by value and printable.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;

public final class PcmChunk {
    public final byte[] data;
    public final int sampleRate;
    public final long presentationTimeUs;
    public final int channelCount;
    /** The names AudioSink reads data and presentationTimeUs under. */
    public final byte[] pcm;
    public final long ptsUs;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PcmChunk) {
            // pcm and ptsUs are left out of equals and hashCode; the one constructor always sets
            // them to the same array and time.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.data, ((PcmChunk) obj).data)) {
                return false;
            } else if (this.sampleRate != ((PcmChunk) obj).sampleRate) {
                return false;
            } else if (this.channelCount != ((PcmChunk) obj).channelCount) {
                return false;
            } else return this.presentationTimeUs == ((PcmChunk) obj).presentationTimeUs;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The content hash of the data array times 31 seeds the chain, sample rate and channel
        // count follow, and the time's hash is added last.
        return Long.hashCode(this.presentationTimeUs) + hashing.HashCombiner.combineInt(this.channelCount, hashing.HashCombiner.combineInt(this.sampleRate, Arrays.hashCode(this.data) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // Arrays.toString writes out every sample byte, so the output grows with the chunk size.
        return "YlNativePcmChunk(data=" + Arrays.toString(this.data) + ", sampleRate=" + this.sampleRate + ", channelCount=" + this.channelCount + ", presentationTimeUs=" + this.presentationTimeUs + ")";
    }

    /**
     * Time comes first in the argument list. data must be non-null and is shared with pcm, not
     * copied.
     */
    public PcmChunk(long presentationTimeUs, byte[] data, int sampleRate, int channelCount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.presentationTimeUs = presentationTimeUs;
        this.pcm = data;
        this.ptsUs = presentationTimeUs;
    }
}
