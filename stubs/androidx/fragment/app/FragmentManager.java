// Stand-in for androidx.fragment's FragmentManager; only what this project calls.
package androidx.fragment.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
  // Fragments by tag; nothing here adds one (the stand-in FlutterFragmentActivity hosts no fragment).
  private final Map<String, Fragment> fragmentsByTag = new HashMap<>();

  public Fragment findFragmentByTag(String tag) {
    return fragmentsByTag.get(tag);
  }
}
