// Stand-in for androidx.core's FileProvider (androidx.core.content); only what this project calls.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.IOException;

public class FileProvider {
  // The real provider maps the file's root to a name from its paths resource; with none here the
  // path part is the file's canonical path.
  public static Uri getUriForFile(Context context, String authority, File file) {
    String path;
    try {
      // Unlike the library, no file is rejected for lying outside the configured roots.
      path = file.getCanonicalPath();
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
    }
    return new Uri.Builder()
        .scheme("content")
        .authority(authority)
        .encodedPath(Uri.encode(path, "/"))
        .build();
  }
}
