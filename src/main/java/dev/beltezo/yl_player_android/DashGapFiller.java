/*
 * release only sets the public released flag, so calling it again changes nothing.
 */
package dev.beltezo.yl_player_android;

/** Fills the gaps between DASH periods; release lets go of what it holds. */
public final class DashGapFiller {
    public boolean released;

    public final void release() {
        released = true;
    }
}
