/*
 * Immutable description of one stream variant: its uri with bandwidth, frame size and frame rate,
 * and value equality over all five fields.
 */
package dev.beltezo.yl_player_android;

public final class HlsVariant {
    public final long bandwidth;
    public final double frameRate;
    public final int height;
    public final int width;
    public final String uri;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof HlsVariant) {
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.uri, ((HlsVariant) other).uri)) {
                return false;
            } else if (this.bandwidth != ((HlsVariant) other).bandwidth) {
                return false;
            } else if (this.width != ((HlsVariant) other).width) {
                return false;
            } else if (this.height != ((HlsVariant) other).height) {
                return false;
            } else return Double.compare(this.frameRate, ((HlsVariant) other).frameRate) == 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds in uri, bandwidth, width and height in that order through the combiners, each with
        // multiplier 31, and adds the frame rate's hash last.
        return Double.hashCode(this.frameRate) + hashing.HashCombiner.combineInt(this.height, hashing.HashCombiner.combineInt(this.width, hashing.HashCombiner.combineLong(this.bandwidth, this.uri.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Lists the fields in constructor order after the YlHlsVariant prefix.
        StringBuilder sb = new StringBuilder("YlHlsVariant(uri=");
        sb.append(this.uri);
        sb.append(", bandwidth=");
        sb.append(this.bandwidth);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(", frameRate=");
        sb.append(this.frameRate);
        sb.append(")");
        return sb.toString();
    }

    public HlsVariant(String uri, long bandwidth, int width, int height, double frameRate) {
        this.uri = uri;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
