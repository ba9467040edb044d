// Stand-in for the Flutter embedding's FlutterEngineConnectionRegistry (io.flutter.embedding.engine): the engine's plugin registry.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import java.util.HashMap;
import java.util.Map;

class FlutterEngineConnectionRegistry implements PluginRegistry {
  private static final String TAG = "FlutterEngineCxnRegstry";
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new HashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;

  FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
    pluginBinding =
        new FlutterPlugin.FlutterPluginBinding(
            appContext,
            flutterEngine.getDartExecutor().getBinaryMessenger(),
            flutterEngine.getRenderer(),
            flutterEngine.platformViewRegistry);
  }

  @Override
  public void add(FlutterPlugin plugin) {
    if (has(plugin.getClass())) {
      Log.w(
          TAG,
          "Attempted to register plugin ("
              + plugin
              + ") but it was already registered with this FlutterEngine.");
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    // Only the engine attach happens here; the real registry also attaches ActivityAware and other
    // aware plugins to a current activity, service, receiver or provider.
    plugin.onAttachedToEngine(pluginBinding);
  }

  @Override
  public boolean has(Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }

  @Override
  public void remove(Class<? extends FlutterPlugin> pluginClass) {
    FlutterPlugin plugin = plugins.get(pluginClass);
    if (plugin == null) {
      return;
    }
    plugin.onDetachedFromEngine(pluginBinding);
    plugins.remove(pluginClass);
  }
}
