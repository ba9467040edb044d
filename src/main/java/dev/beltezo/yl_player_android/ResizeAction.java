package dev.beltezo.yl_player_android;

import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * A zero-argument callback that reapplies the aspect layout to the captured layout, claim and
 * surface view each time it is invoked.
 */
public final class ResizeAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public final FrameLayout layout;
    public final SubtitleTrack claim;
    public final SurfaceView view;

    public ResizeAction(FrameLayout frameLayout, SubtitleTrack subtitleTrack, SurfaceView surfaceView) {
        super(0, kotlin.jvm.internal.Intrinsics.Kotlin.class, "resize", "create$resize(Landroid/widget/FrameLayout;Ldev/beltezo/yl_player_android/YlProtectedViewRegistry$Claim;Landroid/view/SurfaceView;)V", 0);
        this.layout = frameLayout;
        this.claim = subtitleTrack;
        this.view = surfaceView;
    }

    @Override
    public final Object invoke() {
        final SubtitleTrack claim2 = claim;
        final SurfaceView view2 = view;
        VideoPlatformViewFactory.applyAspectLayout(layout, claim2, view2);
        return kotlin.Unit.INSTANCE;
    }
}
