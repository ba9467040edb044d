// Stand-in for androidx.media3.datasource.DataSpec (Media3); only what this project and the stand-in use.
package androidx.media3.datasource;

import android.net.Uri;
import androidx.media3.common.C;
import java.util.Collections;
import java.util.Map;

public final class DataSpec {
  public final Uri uri;
  public final long position;
  public final long length;
  public final Map<String, String> httpRequestHeaders;

  public DataSpec(Uri uri) {
    this(uri, 0, C.LENGTH_UNSET);
  }

  public DataSpec(Uri uri, long position, long length) {
    this(uri, position, length, Collections.emptyMap());
  }

  public DataSpec(Uri uri, long position, long length, Map<String, String> httpRequestHeaders) {
    this.uri = uri;
    this.position = position;
    this.length = length;
    // The header map is kept as given, where Media3's DataSpec stores an unmodifiable copy.
    this.httpRequestHeaders = httpRequestHeaders;
  }
}
