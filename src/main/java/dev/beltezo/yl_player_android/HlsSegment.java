/*
 * Immutable description of one playlist segment: its uri, sequence number, duration, optional byte
 * range and key, and a discontinuity flag. equals, hashCode and toString all cover the same six
 * fields, so two segments that differ only in key or range are distinct map keys.
 */
package dev.beltezo.yl_player_android;

public final class HlsSegment {
    public final boolean discontinuity;
    public final long durationUs;
    public final HlsKey key;
    /**
     * Nullable, as is key; each adds 0 to the hash when absent.
     */
    public final ByteRange range;
    public final long sequence;
    public final String uri;

    /**
     * Compares every field. Nullable range and key go through Intrinsics.areEqual.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof HlsSegment) {
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.uri, ((HlsSegment) other).uri)) {
                return false;
            } else if (this.sequence != ((HlsSegment) other).sequence) {
                return false;
            } else if (this.durationUs != ((HlsSegment) other).durationUs) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.range, ((HlsSegment) other).range)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.key, ((HlsSegment) other).key)) {
                return false;
            } else return this.discontinuity == ((HlsSegment) other).discontinuity;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The uri hash times 31 seeds the chain; sequence and then durationUs are folded in
        // through combineLong with multiplier 31.
        int sequenceHash = hashing.HashCombiner.combineLong(this.sequence, this.uri.hashCode() * 31, 31);
        int durationHash = hashing.HashCombiner.combineLong(this.durationUs, sequenceHash, 31);
        ByteRange range = this.range;
        // Range and key are each added and then multiplied by 31. The Boolean hash of
        // discontinuity is added last, with no multiply.
        int rangeHash = (durationHash + (range != null ? range.hashCode() : 0)) * 31;
        HlsKey key = this.key;
        return Boolean.hashCode(this.discontinuity) + ((rangeHash + (key != null ? key.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("YlHlsSegment(uri=");
        sb.append(this.uri);
        sb.append(", sequence=");
        sb.append(this.sequence);
        sb.append(", durationUs=");
        sb.append(this.durationUs);
        sb.append(", range=");
        sb.append(this.range);
        sb.append(", key=");
        sb.append(this.key);
        sb.append(", discontinuity=");
        sb.append(this.discontinuity);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Stores the arguments as given, with no checks or copies.
     */
    public HlsSegment(String uri, long sequence, long durationUs, ByteRange range, HlsKey key, boolean discontinuity) {
        this.uri = uri;
        this.sequence = sequence;
        this.durationUs = durationUs;
        this.range = range;
        this.key = key;
        this.discontinuity = discontinuity;
    }
}
