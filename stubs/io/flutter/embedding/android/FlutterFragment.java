// Stand-in for the Flutter embedding's FlutterFragment (io.flutter.embedding.android); only what this project calls.
package io.flutter.embedding.android;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {
  private boolean isFlutterEngineFromHost;

  public boolean isFlutterEngineInjected() {
    // Always false here, since nothing in this stub ever sets the field.
    return isFlutterEngineFromHost;
  }
}
