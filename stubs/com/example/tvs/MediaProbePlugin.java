// Stand-in for the app's own MediaProbePlugin (a FlutterPlugin MainActivity adds; its code is not in the tree): it only attaches and detaches.
package com.example.tvs;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class MediaProbePlugin implements FlutterPlugin {
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }
}
