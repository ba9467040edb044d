// Stand-in for androidx.media3.exoplayer.source.LoadEventInfo (Media3); only what this project uses.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.datasource.DataSpec;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LoadEventInfo {
  private static final AtomicLong idSource = new AtomicLong();

  public static long getNewId() {
    return idSource.getAndIncrement();
  }

  public final long loadTaskId;
  public final DataSpec dataSpec;
  public final Uri uri;
  public final Map<String, List<String>> responseHeaders;
  public final long elapsedRealtimeMs;
  public final long loadDurationMs;
  public final long bytesLoaded;

  public LoadEventInfo(long loadTaskId, DataSpec dataSpec, Uri uri,
      Map<String, List<String>> responseHeaders, long elapsedRealtimeMs, long loadDurationMs,
      long bytesLoaded) {
    this.loadTaskId = loadTaskId;
    this.dataSpec = dataSpec;
    this.uri = uri;
    this.responseHeaders = responseHeaders;
    this.elapsedRealtimeMs = elapsedRealtimeMs;
    this.loadDurationMs = loadDurationMs;
    this.bytesLoaded = bytesLoaded;
  }
}
