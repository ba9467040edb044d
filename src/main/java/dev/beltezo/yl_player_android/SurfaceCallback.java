package dev.beltezo.yl_player_android;

import android.view.Surface;
import android.view.SurfaceHolder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards surface lifecycle events for one platform view to its controller.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {
  public final VideoSurfaceController texture;
  public final int viewId;

  public SurfaceCallback(VideoSurfaceController texture, int viewId) {
    this.texture = texture;
    this.viewId = viewId;
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    Surface surface = holder.getSurface();
    Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
    // A new surface is taken only when the controller is unattached and its surface id is this
    // view's id.
    if (!this.texture.attached) {
      Integer id = this.texture.surfaceId;
      if (id != null) {
        int intValue = id.intValue();
        int viewId = this.viewId;
        if (viewId == intValue) {
          this.texture.surface = surface;
          // The generation is increased before the hide action and the attach, so any value read
          // earlier no longer matches.
          this.texture.generation.incrementAndGet();
          ViewVisibilityAction action = this.texture.hideAction;
          if (action != null) {
            action.invoke();
          }
          this.texture.attachSurface();
        }
      }
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // Forwarded unconditionally with this view's id; the controller decides whether the id
    // applies.
    this.texture.onSurfaceDestroyed(this.viewId);
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Size and format changes are not acted on.
    Intrinsics.checkNotNullParameter(holder, "holder");
  }
}
