/*
 * Creates the Flutter platform view for a video surface. The creation args may carry a textureId
 * that selects a VideoSurfaceController in registry. A free controller is claimed for this viewId
 * and gets a black layout holding a SurfaceView under a black overlay, hide and show actions bound
 * to that overlay, and a SurfaceCallback that attaches the surface once it is created. Any other
 * case yields a plain black layout.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import sessions.SessionRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewFactory;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class SurfaceViewFactory extends PlatformViewFactory {
  public SessionRegistry registry;

  public SurfaceViewFactory() {
    super(StandardMessageCodec.INSTANCE);
  }

  @Override
  public final PlatformView create(Context context, int viewId, Object args) {
    Intrinsics.checkNotNullParameter(context, "context");
    FrameLayout layout = new FrameLayout(context);
    layout.setBackgroundColor(android.graphics.Color.BLACK);
    Map map;
    if (args instanceof Map) {
      map = (Map) args;
    } else {
      map = null;
    }

    Object rawId;
    if (map != null) {
      rawId = map.get("textureId");
    } else {
      rawId = null;
    }

    // StandardMessageCodec delivers textureId as Integer or Long depending on its size; both
    // become one long key, and any other type counts as absent.
    Number id;
    if (rawId instanceof Integer) {
      id = (long) ((Number) rawId).intValue();
    } else if (rawId instanceof Long) {
      id = (Long) rawId;
    } else {
      id = null;
    }

    VideoSurfaceController controller;
    if (id != null) {
      long textureId = id.longValue();
      // registry must be set before a view with a textureId is created.
      controller = (VideoSurfaceController) this.registry.entries.get(textureId);
      // A controller that is attached or already claimed by another view is not taken, and the
      // view falls back to the empty layout.
      if (controller != null && !controller.attached && controller.surfaceId == null) {
        controller.surfaceId = viewId;
      } else {
        controller = null;
      }
    } else {
      controller = null;
    }

    if (controller == null) {
      return new PlatformViewHolder(layout, 0);
    } else {
      SurfaceView surface = new SurfaceView(context);
      View overlay = new View(context);
      overlay.setBackgroundColor(android.graphics.Color.BLACK);
      // -1 is MATCH_PARENT. The overlay is added second, so it draws above the surface.
      layout.addView(surface, new FrameLayout.LayoutParams(-1, -1));
      layout.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
      controller.hideAction = new ViewVisibilityAction(overlay, 1);
      controller.showAction = new ViewVisibilityAction(overlay, 0);
      SurfaceCallback callback = new SurfaceCallback(controller, viewId);
      surface.getHolder().addCallback(callback);
      return new SurfacePlatformView(layout, surface, callback, controller, viewId);
    }
  }
}
