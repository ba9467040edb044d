/*
 * Carries the playback speed that one live-edge check asks for, fixed at construction.
 */
package dev.beltezo.yl_player_android;

/** Live-edge check outcome: play at this speed. */
public final class LiveActionSetSpeed {
    public final float speed;

    public LiveActionSetSpeed(float speed) {
        this.speed = speed;
    }
}
