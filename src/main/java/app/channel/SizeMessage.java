/*
 * Value message holding a width and a height as doubles, with value equality, hashing, toString
 * and a two-slot list form for the codec.
 */
package app.channel;

import util.Equality;
import java.util.ArrayList;
import java.util.List;

public final class SizeMessage {
    public final double width;
    public final double height;

    public SizeMessage(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(SizeMessage.class)) {
            return false;
        }
        if (this != obj) {
            SizeMessage sizeMessage = (SizeMessage) obj;
            // After the exact-class and identity checks, width and height are compared with
            // Equality.equal.
            if (!Equality.equal(this.width, sizeMessage.width) || !Equality.equal(this.height, sizeMessage.height)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (classHash*31 + h(width))*31 + h(height).
        return Equality.hash(this.height) + ((Equality.hash(this.width) + (SizeMessage.class.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidSizeMessage(width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(")");
        return sb.toString();
    }

    // Wire form: the fields in constructor order (see AndroidMessageCodec).
    public List<Object> toList() {
        ArrayList<Object> list = new ArrayList<>(2);
        // Width precedes height, matching the indices fromList reads.
        list.add(this.width);
        list.add(this.height);
        return list;
    }

    public static SizeMessage fromList(List<Object> list) {
        // Both slots accept any Number, so an integral value such as 1920 becomes 1920.0. A null
        // slot throws NullPointerException.
        return new SizeMessage(((Number) list.get(0)).doubleValue(), ((Number) list.get(1)).doubleValue());
    }
}
