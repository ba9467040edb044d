/*
 * Handles a protected view's surface lifecycle through its claim. It stores the new surface and
 * triggers a resize on creation and on size change. On destruction it clears the surface, then
 * triggers the visibility action. Once the claim is released, every callback does nothing.
 */
package app.surface;

import android.view.SurfaceHolder;

import dev.beltezo.yl_player_android.ProtectedViewClaim;

/**
 * Surface lifecycle of a protected platform view (kind 1): the secure surface is handed to the
 * claimed session, the aspect layout follows size changes, and the cover is shown again when the
 * surface goes.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final int kind;
    public final ProtectedViewClaim claim;

    public SurfaceCallback(int kind, ProtectedViewClaim claim) {
        this.kind = kind;
        this.claim = claim;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (this.claim.released) {
            return;
        }
        // The surface is stored before resizeAction runs, so the resize sees the new surface.
        this.claim.surface.surface = holder.getSurface();
        if (this.claim.resizeAction != null) {
            this.claim.resizeAction.invoke();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!this.claim.released && this.claim.resizeAction != null) {
            this.claim.resizeAction.invoke();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (this.claim.released) {
            return;
        }
        // The surface is cleared first, so visibilityAction runs with no surface attached.
        this.claim.surface.surface = null;
        if (this.claim.visibilityAction != null) {
            this.claim.visibilityAction.invoke();
        }
    }
}
