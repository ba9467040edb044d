/*
 * Flutter platform view that exposes a FrameLayout hosting a SurfaceView and ties cleanup of its
 * listeners and claim to dispose. The constructor only stores the parts. dispose removes the
 * layout listener and the surface holder callback, then releases the claim.
 */
package dev.beltezo.yl_player_android;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import io.flutter.plugin.platform.PlatformView;

public final class ProtectedPlatformView implements PlatformView {
    public final FrameLayout layout;
    public final app.surface.SurfaceCallback surfaceCallback;
    public final SurfaceLayoutListener layoutListener;
    public final ProtectedViewClaim claim;
    public final SurfaceView surfaceView;
    public boolean disposed;

    public ProtectedPlatformView(FrameLayout frameLayout, SurfaceLayoutListener layoutListener, SurfaceView surfaceView, app.surface.SurfaceCallback surfaceCallback, ProtectedViewClaim claim) {
        this.layout = frameLayout;
        this.layoutListener = layoutListener;
        this.surfaceView = surfaceView;
        this.surfaceCallback = surfaceCallback;
        this.claim = claim;
    }

    @Override
    public final FrameLayout getView() {
        return this.layout;
    }

    @Override
    public final void dispose() {
        // The disposed flag makes repeated dispose calls do nothing, so the claim is released at
        // most once.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        this.layout.removeOnLayoutChangeListener(this.layoutListener);
        this.surfaceView.getHolder().removeCallback(this.surfaceCallback);
        this.claim.release();
    }
}
