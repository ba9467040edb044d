// Stand-in for the Flutter embedding's PluginRegistry.ActivityResultListener under the short name the foreign app.stream.ShareResultListener implements; only onActivityResult.
package app.results;

import android.content.Intent;

public interface ByteRange {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
