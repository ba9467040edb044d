// Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine); only what this project calls.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewRegistryImpl;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
  private final DartExecutor dartExecutor;
  private final FlutterRenderer renderer;
  final PlatformViewRegistryImpl platformViewRegistry;
  private final PlatformViewsController platformViewsController;
  private final FlutterEngineConnectionRegistry pluginRegistry;

  /**
   * No native engine is loaded and no generated plugins are registered, unlike the real
   * constructor, which registers them automatically.
   */
  public FlutterEngine(Context context) {
    this.dartExecutor = new DartExecutor();
    this.renderer = new FlutterRenderer();
    this.platformViewsController = new PlatformViewsController();
    this.platformViewRegistry = (PlatformViewRegistryImpl) platformViewsController.getRegistry();
    this.pluginRegistry = new FlutterEngineConnectionRegistry(context.getApplicationContext(), this);
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public FlutterRenderer getRenderer() {
    return renderer;
  }

  public PluginRegistry getPlugins() {
    return pluginRegistry;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }
}
