/*
 * Three nullable ceilings: width and height as whole numbers, frame rate as a Double. The class is
 * not final, so it can be subclassed.
 */
package dev.beltezo.yl_player_android;

/** The largest video the device should be given; null means no limit on that axis. */
public class VideoCapabilities {
    public final Integer maxWidth;
    public final Integer maxHeight;
    public final Double maxFrameRate;

    public VideoCapabilities(Integer maxWidth, Integer maxHeight, Double maxFrameRate) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxFrameRate = maxFrameRate;
    }
}
