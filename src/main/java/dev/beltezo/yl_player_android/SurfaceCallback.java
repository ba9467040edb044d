/*
 * SurfaceHolder callback that binds a newly created surface to a VideoSurfaceController. It does
 * so only when that controller is unattached and currently claimed by this callback's viewId. It
 * passes destruction on to the controller together with the viewId.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;
import android.view.SurfaceHolder;
import kotlin.jvm.internal.Intrinsics;

public final class SurfaceCallback implements SurfaceHolder.Callback {
  public final VideoSurfaceController controller;
  public final int viewId;

  public SurfaceCallback(VideoSurfaceController controller, int viewId) {
    this.controller = controller;
    this.viewId = viewId;
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Surface surface = holder.getSurface();
    Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
    // The viewId match stops a callback from an older platform view from taking over a controller
    // that another view now claims.
    if (!this.controller.attached) {
      Integer id = this.controller.surfaceId;
      if (id != null) {
        int intValue = id.intValue();
        int viewId = this.viewId;
        if (viewId == intValue) {
          // The surface is stored and generation bumped before attachSurface runs, with the
          // optional hideAction in between.
          this.controller.surface = surface;
          this.controller.generation.incrementAndGet();
          ViewVisibilityAction action = this.controller.hideAction;
          if (action != null) {
            action.invoke();
          }
          this.controller.attachSurface();
        }
      }
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    this.controller.onSurfaceDestroyed(this.viewId);
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Intrinsics.checkNotNullParameter(holder, "holder");
  }
}
