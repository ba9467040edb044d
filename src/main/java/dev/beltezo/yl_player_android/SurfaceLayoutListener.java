/*
 * Re-applies the aspect layout of a SurfaceView inside its FrameLayout each time the observed view
 * is laid out again, passing the stored claim along.
 */
package dev.beltezo.yl_player_android;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public final class SurfaceLayoutListener implements View.OnLayoutChangeListener
{

    public final FrameLayout frameLayout;
    public final ProtectedViewClaim claim;
    public final SurfaceView surfaceView;

    public SurfaceLayoutListener(FrameLayout frameLayout, ProtectedViewClaim claim, SurfaceView surfaceView)
    {
        this.frameLayout = frameLayout;
        this.claim = claim;
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // All nine bounds arguments are ignored, and the layout is recomputed from the three
        // stored references.
        VideoPlatformViewFactory.applyAspectLayout(this.frameLayout, this.claim, this.surfaceView);
    }
}
