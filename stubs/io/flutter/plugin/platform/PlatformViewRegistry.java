// Stand-in for the Flutter embedding's PlatformViewRegistry (io.flutter.plugin.platform); only what this project calls.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
  boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
