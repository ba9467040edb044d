package dev.beltezo.yl_player_android;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Reapplies the aspect layout on every layout pass.
 */
public final class SurfaceLayoutListener implements View.OnLayoutChangeListener
{

    public final FrameLayout frameLayout;
    public final SubtitleTrack callback;
    public final SurfaceView surfaceView;

    public SurfaceLayoutListener(FrameLayout frameLayout, SubtitleTrack subtitleTrack, SurfaceView surfaceView)
    {
        this.frameLayout = frameLayout;
        this.callback = subtitleTrack;
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8)
    {
        VideoPlatformViewFactory.applyAspectLayout(this.frameLayout, this.callback, this.surfaceView);
    }
}
