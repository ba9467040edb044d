// Stand-in for the Flutter embedding's FlutterEngine (io.flutter.embedding.engine); only what this project calls.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewRegistryImpl;

public class FlutterEngine {
  private final DartExecutor dartExecutor;
  private final FlutterRenderer renderer;
  final PlatformViewRegistryImpl platformViewRegistry;
  private final FlutterEngineConnectionRegistry pluginRegistry;

  public FlutterEngine(Context context) {
    this.dartExecutor = new DartExecutor();
    this.renderer = new FlutterRenderer();
    this.platformViewRegistry = new PlatformViewRegistryImpl();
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
}
