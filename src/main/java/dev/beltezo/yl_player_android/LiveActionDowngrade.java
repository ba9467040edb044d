/*
 * A stateless outcome marker: the private constructor makes INSTANCE its only value, so an
 * identity check against INSTANCE recognises it.
 */
package dev.beltezo.yl_player_android;

/** Live-edge check outcome: cap the video quality one step lower. */
public final class LiveActionDowngrade {
    public static final LiveActionDowngrade INSTANCE = new LiveActionDowngrade();

    private LiveActionDowngrade() {
    }
}
