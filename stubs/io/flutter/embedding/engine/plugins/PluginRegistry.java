// Stand-in for the Flutter embedding's engine PluginRegistry (io.flutter.embedding.engine.plugins); only what this project calls.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
  void add(FlutterPlugin plugin);

  boolean has(Class<? extends FlutterPlugin> pluginClass);

  void remove(Class<? extends FlutterPlugin> pluginClass);
}
