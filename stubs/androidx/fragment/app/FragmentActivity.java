// Stand-in for androidx.fragment's FragmentActivity, standing on android.app.Activity; only what this project calls.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
  private final FragmentManager fragments = new FragmentManager();

  public FragmentManager getSupportFragmentManager() {
    return fragments;
  }
}
