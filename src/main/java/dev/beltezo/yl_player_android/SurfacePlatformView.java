/*
 * Platform view around the layout built by SurfaceViewFactory. Disposing unregisters the surface
 * callback and releases this view's claim on the controller.
 */
package dev.beltezo.yl_player_android;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import io.flutter.plugin.platform.PlatformView;

public final class SurfacePlatformView implements PlatformView {
  public final FrameLayout layout;
  public final SurfaceView surfaceView;
  public final SurfaceCallback callback;
  public final VideoSurfaceController controller;
  public final int viewId;
  public boolean disposed;

  public SurfacePlatformView(
      FrameLayout layout,
      SurfaceView surfaceView,
      SurfaceCallback callback,
      VideoSurfaceController controller,
      int viewId) {
    this.layout = layout;
    this.surfaceView = surfaceView;
    this.callback = callback;
    this.controller = controller;
    this.viewId = viewId;
  }

  @Override
  public final void dispose() {
    // The disposed flag turns repeat calls into no-ops.
    if (!this.disposed) {
      this.disposed = true;
      // Removing the callback first keeps later surface events for this view from reaching the
      // controller.
      this.surfaceView.getHolder().removeCallback(this.callback);
      VideoSurfaceController controller = this.controller;
      Integer id = controller.surfaceId;
      if (id != null) {
        int intValue = id.intValue();
        int viewId = this.viewId;
        // Only a controller still claimed by this viewId is released. It is told the surface is
        // gone, then surfaceId and both actions are cleared so another view can claim it.
        if (viewId == intValue) {
          controller.onSurfaceDestroyed(viewId);
          controller.surfaceId = null;
          controller.hideAction = null;
          controller.showAction = null;
        }
      }
    }
  }

  @Override
  public final FrameLayout getView() {
    return this.layout;
  }
}
