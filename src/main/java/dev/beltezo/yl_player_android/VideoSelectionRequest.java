/*
 * An immutable bundle of three inputs passed together. The constructor checks none of them, so any
 * may be null.
 */
package dev.beltezo.yl_player_android;

/**
 * A video choice for AndroidTrackSelector: quality is the id of the wanted track, limits the
 * client's limits and options the device's video capabilities.
 */
public final class VideoSelectionRequest {
    public final String quality;
    public final VideoConstraint limits;
    public final VideoCapabilities options;

    public VideoSelectionRequest(String quality, VideoConstraint limits, VideoCapabilities options) {
        this.quality = quality;
        this.limits = limits;
        this.options = options;
    }
}
