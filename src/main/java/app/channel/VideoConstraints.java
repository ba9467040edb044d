/*
 * Three optional upper limits, for width, height and bitrate, held as boxed Longs so that null can
 * mean no limit. Equality and hashing cover all three. toList and fromList both keep the order
 * width, height, bitrate.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Upper limits for video track selection; null means no limit.
 */
public final class VideoConstraints {
    public final Long maxWidth;
    public final Long maxHeight;
    public final Long maxBitrate;

    public VideoConstraints(Long maxWidth, Long maxHeight, Long maxBitrate) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(VideoConstraints.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        VideoConstraints that = (VideoConstraints) obj;
        // A null limit equals only another null, so "no limit" never matches any number.
        return Objects.equals(this.maxWidth, that.maxWidth)
                && Objects.equals(this.maxHeight, that.maxHeight)
                && Objects.equals(this.maxBitrate, that.maxBitrate);
    }

    @Override
    public int hashCode() {
        // Seeded with the class identity hash, so equal constraints hash alike within one process
        // only.
        int result = VideoConstraints.class.hashCode();
        result = result * 31 + Objects.hashCode(this.maxWidth);
        result = result * 31 + Objects.hashCode(this.maxHeight);
        result = result * 31 + Objects.hashCode(this.maxBitrate);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidVideoConstraints"
                + "(maxWidth=" + this.maxWidth
                + ", maxHeight=" + this.maxHeight
                + ", maxBitrate=" + this.maxBitrate
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(3);
        list.add(this.maxWidth);
        list.add(this.maxHeight);
        list.add(this.maxBitrate);
        return list;
    }

    public static VideoConstraints fromList(List<Object> list) {
        // Each entry is null or any Number, widened to long. Example: [1280, 720, null] caps the
        // size at 1280x720 with no bitrate cap. A non-Number entry throws ClassCastException.
        return new VideoConstraints(
                list.get(0) == null ? null : ((Number) list.get(0)).longValue(),
                list.get(1) == null ? null : ((Number) list.get(1)).longValue(),
                list.get(2) == null ? null : ((Number) list.get(2)).longValue());
    }
}
