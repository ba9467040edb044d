/*
 * An immutable set of three nullable client limits: width, height and bitrate.
 */
package dev.beltezo.yl_player_android;

/** The client's video limits (setVideoConstraints); null means no limit. */
public final class VideoConstraint {
    public final Integer maxWidth;
    public final Integer maxHeight;
    public final Integer maxBitrate;

    public VideoConstraint(Integer maxWidth, Integer maxHeight, Integer maxBitrate) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
    }

    /** The limits as they stand now, as SelectSourceTask checks a chosen track against them. */
    public final VideoSizeLimit current() {
        // Each call wraps this same object in a new VideoSizeLimit; since the fields are final,
        // the wrapper sees the values fixed at construction.
        return new VideoSizeLimit(this);
    }
}
