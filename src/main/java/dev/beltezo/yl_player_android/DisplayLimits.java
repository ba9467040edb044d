/*
 * Adds no state or behaviour: the constructor hands maximum width, height and frame rate straight
 * to VideoCapabilities.
 */
package dev.beltezo.yl_player_android;

/** The video limits YlAndroidDeviceProfile.resolveLimits gives: a VideoCapabilities under that name. */
public final class DisplayLimits extends VideoCapabilities {
    public DisplayLimits(Integer maxWidth, Integer maxHeight, Double maxFrameRate) {
        super(maxWidth, maxHeight, maxFrameRate);
    }
}
