/*
 * A stateless marker; the private constructor keeps INSTANCE as the one value of this outcome.
 */
package dev.beltezo.yl_player_android;

/** Live-edge check outcome: seek to the live edge. */
public final class LiveActionJumpToEdge {
    public static final LiveActionJumpToEdge INSTANCE = new LiveActionJumpToEdge();

    private LiveActionJumpToEdge() {
    }
}
