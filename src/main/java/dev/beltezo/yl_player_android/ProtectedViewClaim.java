package dev.beltezo.yl_player_android;

import kotlin.jvm.functions.Function0;

import routing.ChannelRouter;

/**
 * A platform view's claim on a protected SurfaceSession (YlProtectedViewRegistry.Claim). Releasing
 * it frees the session for another view.
 */
public final class ProtectedViewClaim {
    public final ChannelRouter registry;
    public final SurfaceSession surface;
    public final int viewId;
    public Function0 resizeAction;
    public Function0 visibilityAction;
    public Function0 hideCallback;
    public boolean released;

    public ProtectedViewClaim(ChannelRouter registry, SurfaceSession surface, int viewId) {
        this.registry = registry;
        this.surface = surface;
        this.viewId = viewId;
    }

    public final void release() {
        if (this.released) {
            return;
        }
        this.released = true;
        if (this.surface.claim == this) {
            this.surface.claim = null;
            this.surface.surface = null;
        }
    }
}
