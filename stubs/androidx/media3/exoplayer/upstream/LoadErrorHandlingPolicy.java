// Stand-in for androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.upstream;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {

  final class LoadErrorInfo {
    public final int errorCount;
    public final int dataType;
    public final IOException exception;

    public LoadErrorInfo(int errorCount, int dataType, IOException exception) {
      this.errorCount = errorCount;
      this.dataType = dataType;
      this.exception = exception;
    }
  }

  long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo);

  default void onLoadTaskConcluded(long loadTaskId) {}

  int getMinimumLoadableRetryCount(int dataType);
}
