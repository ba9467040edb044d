// Stand-in for the Flutter embedding's PlatformView (io.flutter.plugin.platform); only what this project calls.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  void dispose();
}
