// Not a Media3 class: the stand-in's own internal helper for its Loader callbacks (DASH, HLS, progressive); the project never names it.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import java.io.IOException;

public final class StandInLoads {
  private StandInLoads() {}

  /** The event info of a manifest/playlist load. */
  public static LoadEventInfo loadEventInfo(ParsingLoadable<?> loadable, long elapsedRealtimeMs, long loadDurationMs) {
    return new LoadEventInfo(loadable.loadTaskId, loadable.dataSpec, loadable.getUri(),
        loadable.getResponseHeaders(), elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded());
  }

  /** Retries after the policy's delay, or fails for good where it gives none; reports the error either way. */
  public static Loader.LoadErrorAction onLoadError(LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher eventDispatcher, LoadEventInfo loadEventInfo, int dataType,
      IOException error, int errorCount) {
    long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(
        new LoadErrorHandlingPolicy.LoadErrorInfo(loadEventInfo, new MediaLoadData(dataType), error, errorCount));
    Loader.LoadErrorAction action = retryDelayMs == C.TIME_UNSET
        ? new Loader.LoadErrorAction(3, C.TIME_UNSET, false)
        : new Loader.LoadErrorAction(0, retryDelayMs, false);
    eventDispatcher.loadError(loadEventInfo, dataType, error, !action.isRetry());
    return action;
  }
}
