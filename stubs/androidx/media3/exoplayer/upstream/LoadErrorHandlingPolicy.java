// Stand-in for androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.upstream;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import java.io.IOException;

public interface LoadErrorHandlingPolicy {

  final class LoadErrorInfo {
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final IOException exception;
    public final int errorCount;

    public LoadErrorInfo(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException exception, int errorCount) {
      this.loadEventInfo = loadEventInfo;
      this.mediaLoadData = mediaLoadData;
      this.exception = exception;
      this.errorCount = errorCount;
    }
  }

  long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

  default void onLoadTaskConcluded(long loadTaskId) {}

  int getMinimumLoadableRetryCount(int dataType);
}
