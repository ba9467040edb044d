/*
 * A stateless singleton marker; INSTANCE is the only value the private constructor permits.
 */
package dev.beltezo.yl_player_android;

/** Live-edge check outcome: nothing to do. */
public final class LiveActionNone {
    public static final LiveActionNone INSTANCE = new LiveActionNone();

    private LiveActionNone() {
    }
}
