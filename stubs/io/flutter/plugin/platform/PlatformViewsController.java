// Stand-in for the Flutter embedding's PlatformViewsController (io.flutter.plugin.platform) with the "flutter/platform_views" channel it serves (PlatformViewsChannel): Dart's create and dispose of a platform view, made as hybrid composition makes it; no FlutterView shows it.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.view.TextureRegistry;
import java.nio.ByteBuffer;
import java.util.Map;

public class PlatformViewsController {
  private static final String TAG = "PlatformViewsController";
  private final PlatformViewRegistryImpl registry;
  private final SparseArray<PlatformView> platformViews;
  private Context context;

  public PlatformViewsController() {
    registry = new PlatformViewRegistryImpl();
    platformViews = new SparseArray<>();
  }

  public PlatformViewRegistry getRegistry() {
    return registry;
  }

  // The engine is kept across activities here (the app caches it), so a later activity takes over.
  public void attach(Context context, TextureRegistry textureRegistry, DartExecutor dartExecutor) {
    // Unlike Flutter's own controller, this one ignores the texture registry and accepts a second
    // attach by replacing the context and the channel handler; the real one refuses a second
    // attach.
    this.context = context;
    new MethodChannel(dartExecutor.getBinaryMessenger(), "flutter/platform_views", StandardMethodCodec.INSTANCE)
        .setMethodCallHandler(this::onMethodCall);
  }

  public View getPlatformViewById(int viewId) {
    PlatformView platformView = platformViews.get(viewId);
    if (platformView == null) {
      return null;
    }
    return platformView.getView();
  }

  private void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Map<String, Object> args = call.arguments();
    try {
      switch (call.method) {
        case "create":
          ByteBuffer params = args.containsKey("params") ? ByteBuffer.wrap((byte[]) args.get("params")) : null;
          createPlatformView((int) args.get("id"), (String) args.get("viewType"), (int) args.get("direction"), params);
          result.success(null);
          break;
        case "dispose":
          dispose((int) args.get("id"));
          result.success(null);
          break;
        // Only create and dispose are handled here. Flutter's channel also handles calls such as
        // resize, touch, offset and setDirection, and in this stub those get notImplemented.
        default:
          result.notImplemented();
      }
    } catch (IllegalStateException exception) {
      result.error("error", exception.toString(), null);
    }
  }

  private void createPlatformView(int viewId, String viewType, int direction, ByteBuffer params) {
    if (platformViews.get(viewId) != null) {
      throw new IllegalStateException("Trying to create an already created platform view, view id: " + viewId);
    }
    PlatformViewFactory viewFactory = registry.getFactory(viewType);
    if (viewFactory == null) {
      throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
    }
    Object createParams = null;
    if (params != null) {
      createParams = viewFactory.getCreateArgsCodec().decodeMessage(params);
    }
    PlatformView platformView = viewFactory.create(context, viewId, createParams);
    View embeddedView = platformView.getView();
    if (embeddedView == null) {
      throw new IllegalStateException(
          "PlatformView#getView() returned null, but an Android view reference was expected.");
    }
    // The direction is used without a check, whereas Flutter's controller rejects values other
    // than left-to-right and right-to-left.
    embeddedView.setLayoutDirection(direction);
    platformViews.put(viewId, platformView);
  }

  private void dispose(int viewId) {
    PlatformView platformView = platformViews.get(viewId);
    if (platformView == null) {
      Log.e(TAG, "Disposing unknown platform view with id: " + viewId);
      return;
    }
    platformViews.remove(viewId);
    try {
      platformView.dispose();
    } catch (RuntimeException exception) {
      Log.e(TAG, "Disposing platform view threw an exception", exception);
    }
  }
}
