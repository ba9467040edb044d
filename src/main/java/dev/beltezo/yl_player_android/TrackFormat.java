/*
 * A value object whose equality and hash both cover all three boxed fields, so it can key maps and
 * sets.
 */
package dev.beltezo.yl_player_android;

import java.util.Objects;

/** The size and bitrate of one video track's format; null where the format does not say. */
public final class TrackFormat {
    public final Integer width;
    public final Integer height;
    public final Integer bitrate;

    public TrackFormat(Integer width, Integer height, Integer bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TrackFormat)) {
            return false;
        }
        TrackFormat other = (TrackFormat) obj;
        // Objects.equals treats two nulls as equal, so formats that both lack a bitrate still
        // match; the instanceof check above also rejects null.
        return Objects.equals(width, other.width) && Objects.equals(height, other.height) && Objects.equals(bitrate, other.bitrate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height, bitrate);
    }
}
