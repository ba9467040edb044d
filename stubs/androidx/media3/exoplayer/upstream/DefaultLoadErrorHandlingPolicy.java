// Stand-in for androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.upstream;

import androidx.media3.common.C;
import androidx.media3.common.ParserException;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
  public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;
  public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT_PROGRESSIVE_LIVE = 6;
  public static final int DEFAULT_BEHAVIOR_MIN_LOADABLE_RETRY_COUNT = -1;
  private static final int DATA_TYPE_MEDIA_PROGRESSIVE_LIVE = 7;

  private final int minimumLoadableRetryCount;

  public DefaultLoadErrorHandlingPolicy() {
    this(DEFAULT_BEHAVIOR_MIN_LOADABLE_RETRY_COUNT);
  }

  public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
    this.minimumLoadableRetryCount = minimumLoadableRetryCount;
  }

  /** No retry for parse errors and missing files; otherwise 1 s more per error, at most 5 s. */
  @Override
  public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
    IOException exception = loadErrorInfo.exception;
    // Unlike Media3, cleartext-not-permitted errors and reads past the end of the resource still
    // get a retry delay here.
    if (exception instanceof ParserException || exception instanceof FileNotFoundException
        || exception instanceof Loader.UnexpectedLoaderException) {
      return C.TIME_UNSET;
    }
    return Math.min((loadErrorInfo.errorCount - 1) * 1000L, 5000L);
  }

  @Override
  public int getMinimumLoadableRetryCount(int dataType) {
    if (minimumLoadableRetryCount == DEFAULT_BEHAVIOR_MIN_LOADABLE_RETRY_COUNT) {
      return dataType == DATA_TYPE_MEDIA_PROGRESSIVE_LIVE
          ? DEFAULT_MIN_LOADABLE_RETRY_COUNT_PROGRESSIVE_LIVE
          : DEFAULT_MIN_LOADABLE_RETRY_COUNT;
    }
    return minimumLoadableRetryCount;
  }
}
