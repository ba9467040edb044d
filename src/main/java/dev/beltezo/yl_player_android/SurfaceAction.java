/*
 * A callable bound to one session, surface and kind. Each invoke reads session.player afresh, so
 * it acts on whichever player the session holds when it runs, and it always returns Unit.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;

/** Sets (kind 0) or clears (kind 1) the session player's video surface; run through runOnMain. */
public final class SurfaceAction implements kotlin.jvm.functions.Function0 {
    public final ExoPlayerSession session;
    public final Surface surface;
    public final int kind;

    public SurfaceAction(ExoPlayerSession session, Surface surface, int kind) {
        this.session = session;
        this.surface = surface;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 takes the clear branch, not only 1.
        if (kind == 0) {
            session.player.setVideoSurface(surface);
        } else {
            session.player.clearVideoSurface(surface);
        }
        return kotlin.Unit.INSTANCE;
    }
}
