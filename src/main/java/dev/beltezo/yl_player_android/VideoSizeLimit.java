/*
 * Wraps one VideoConstraint by reference and copies no values, so it reads whatever that object
 * holds.
 */
package dev.beltezo.yl_player_android;

/** The client's video limits as they stand when a selection is checked (VideoConstraint.current()). */
public final class VideoSizeLimit {
    public final VideoConstraint limit;

    public VideoSizeLimit(VideoConstraint limit) {
        this.limit = limit;
    }
}
