/*
 * A stateless singleton: with a private constructor, INSTANCE is the only reload outcome that can
 * exist.
 */
package dev.beltezo.yl_player_android;

/** Live-edge check outcome: reload the source. */
public final class LiveActionReconnect {
    public static final LiveActionReconnect INSTANCE = new LiveActionReconnect();

    private LiveActionReconnect() {
    }
}
