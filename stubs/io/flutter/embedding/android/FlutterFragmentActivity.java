// Stand-in for the Flutter embedding's FlutterFragmentActivity (io.flutter.embedding.android); only what this project calls.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
  // The real activity shows the engine in a FlutterFragment; this stand-in shows nothing, so it stays null.
  protected FlutterFragment flutterFragment;
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = provideFlutterEngine(this);
    if (flutterEngine == null) {
      // No Dart entrypoint is run on this engine, and the stub never destroys it, unlike the real
      // activity, which runs one and destroys an engine it made itself.
      flutterEngine = new FlutterEngine(getApplicationContext());
    }
    // As the engine is attached to the activity: platform views are made in the activity's context.
    flutterEngine
        .getPlatformViewsController()
        .attach(this, flutterEngine.getRenderer(), flutterEngine.getDartExecutor());
    configureFlutterEngine(flutterEngine);
  }

  public FlutterEngine provideFlutterEngine(Context context) {
    return null;
  }

  // The real default registers the generated plugins; MainActivity overrides it and does that itself.
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
  }
}
