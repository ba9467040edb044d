/*
 * Builds one SurfaceAction at construction and forwards each invoke to it, returning its Unit.
 * Kind 0 sets the surface and any other kind clears it.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;

/** The name PlayerTask posts a session's surface change by: SurfaceAction of the same kind (1 clears it). */
public final class SurfaceTask implements kotlin.jvm.functions.Function0 {
    public final SurfaceAction action;

    public SurfaceTask(ExoPlayerSession session, Surface surface, int kind) {
        this.action = new SurfaceAction(session, surface, kind);
    }

    @Override
    public final Object invoke() {
        return action.invoke();
    }
}
