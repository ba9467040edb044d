/*
 * Zero-argument function that reapplies the aspect layout: invoke passes the stored layout, claim
 * and view to VideoPlatformViewFactory.applyAspectLayout and returns Unit. The super call only
 * records the reference's name and signature metadata.
 */
package dev.beltezo.yl_player_android;

import android.view.SurfaceView;
import android.widget.FrameLayout;

public final class ResizeAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public final FrameLayout layout;
    public final ProtectedViewClaim claim;
    public final SurfaceView view;

    public ResizeAction(FrameLayout layout, ProtectedViewClaim claim, SurfaceView view) {
        super(0, kotlin.jvm.internal.Intrinsics.Kotlin.class, "resize", "create$resize(Landroid/widget/FrameLayout;Ldev/beltezo/yl_player_android/YlProtectedViewRegistry$Claim;Landroid/view/SurfaceView;)V", 0);
        this.layout = layout;
        this.claim = claim;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        VideoPlatformViewFactory.applyAspectLayout(layout, claim, view);
        return kotlin.Unit.INSTANCE;
    }
}
