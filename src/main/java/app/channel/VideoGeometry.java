/*
 * Immutable video geometry, with value equality and a four-element list form. It holds two
 * SizeMessage sizes, a pixel aspect ratio and a rotation in degrees. toList and fromList share the
 * order source size, display size, ratio, rotation. The ratio and rotation are primitives, so
 * decoding needs both entries present.
 */
package app.channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Video geometry (StateMessage.geometry): the source size, the display size after rotation, and
 * the pixel aspect ratio.
 */
public final class VideoGeometry {
    public final SizeMessage sourceSize;
    public final SizeMessage displaySize;
    public final double pixelAspectRatio;
    public final long rotationDegrees;

    public VideoGeometry(SizeMessage sourceSize, SizeMessage displaySize, double pixelAspectRatio, long rotationDegrees) {
        this.sourceSize = sourceSize;
        this.displaySize = displaySize;
        this.pixelAspectRatio = pixelAspectRatio;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(VideoGeometry.class)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        VideoGeometry that = (VideoGeometry) obj;
        // Objects.equals on the boxed double uses Double.equals. Unlike ==, that treats NaN as
        // equal to NaN and 0.0 as different from -0.0.
        return Objects.equals(this.sourceSize, that.sourceSize)
                && Objects.equals(this.displaySize, that.displaySize)
                && Objects.equals(this.pixelAspectRatio, that.pixelAspectRatio)
                && Objects.equals(this.rotationDegrees, that.rotationDegrees);
    }

    @Override
    public int hashCode() {
        int result = VideoGeometry.class.hashCode();
        result = result * 31 + Objects.hashCode(this.sourceSize);
        result = result * 31 + Objects.hashCode(this.displaySize);
        // Boxing the double hashes its bit pattern, which matches the Double.equals rule used in
        // equals.
        result = result * 31 + Objects.hashCode(this.pixelAspectRatio);
        result = result * 31 + Objects.hashCode(this.rotationDegrees);
        return result;
    }

    @Override
    public String toString() {
        return "AndroidVideoGeometryMessage"
                + "(sourceSize=" + this.sourceSize
                + ", displaySize=" + this.displaySize
                + ", pixelAspectRatio=" + this.pixelAspectRatio
                + ", rotationDegrees=" + this.rotationDegrees
                + ")";
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(4);
        list.add(this.sourceSize);
        list.add(this.displaySize);
        list.add(this.pixelAspectRatio);
        list.add(this.rotationDegrees);
        return list;
    }

    public static VideoGeometry fromList(List<Object> list) {
        // Any Number works for the ratio, so an Integer 1 becomes 1.0. Example: [src, disp, 1.0,
        // 90] gives square pixels and a 90-degree rotation. A null ratio or rotation throws when
        // it is unboxed.
        return new VideoGeometry(
                (SizeMessage) list.get(0),
                (SizeMessage) list.get(1),
                ((Number) list.get(2)).doubleValue(),
                ((Number) list.get(3)).longValue());
    }
}
