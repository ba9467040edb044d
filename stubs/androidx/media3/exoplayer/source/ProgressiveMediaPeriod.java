// Stand-in for androidx.media3.exoplayer.source.ProgressiveMediaPeriod (Media3): opens the data source and reads it through.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.extractor.ExtractorOutput;
import java.io.IOException;

/**
 * Loads the whole input once: opens the DataSource at the start position, lets the extractor
 * sniff it, then reads to the end, counting bytes. It is prepared once the source is open. It
 * demuxes no samples, so it exposes no tracks and its buffered position is its start until the
 * input is read through.
 */
final class ProgressiveMediaPeriod extends StandInMediaPeriod implements Loader.Callback<ProgressiveMediaPeriod.ExtractingLoadable> {
  private static final int DATA_TYPE_MEDIA = 1;

  private final Uri uri;
  private final DataSource dataSource;
  private final ProgressiveMediaExtractor extractor;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private final MediaSourceEventListener.EventDispatcher eventDispatcher;
  private final Loader loader = new Loader("ProgressiveMediaPeriod");
  private Callback callback;
  private long startPositionUs;
  private boolean prepared;
  private boolean loadingFinished;
  private ExtractingLoadable loadable;
  private Handler callbackHandler;

  ProgressiveMediaPeriod(Uri uri, DataSource dataSource, ProgressiveMediaExtractor extractor,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher eventDispatcher) {
    super(TrackGroupArray.EMPTY);
    this.uri = uri;
    this.dataSource = dataSource;
    this.extractor = extractor;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.eventDispatcher = eventDispatcher;
  }

  final class ExtractingLoadable implements Loader.Loadable {
    final long loadTaskId = LoadEventInfo.getNewId();
    final DataSpec dataSpec = new DataSpec(uri);
    volatile boolean loadCanceled;
    volatile long bytesLoaded;

    @Override
    public void cancelLoad() {
      loadCanceled = true;
    }

    @Override
    public void load() throws IOException {
      try {
        long length = dataSource.open(dataSpec);
        extractor.init(dataSource, uri, dataSource.getResponseHeaders(), 0, length, new ExtractorOutput() {});
        byte[] buffer = new byte[64 * 1024];
        boolean announced = false;
        while (!loadCanceled) {
          if (!announced) {
            announced = true;
            onOpened();
          }
          int read = extractor.read(buffer, 0, buffer.length);
          if (read == C.RESULT_END_OF_INPUT) {
            break;
          }
          bytesLoaded += read;
        }
      } finally {
        dataSource.close();
      }
    }
  }

  private void onOpened() {
    callbackHandler.post(() -> {
      if (!prepared && callback != null) {
        prepared = true;
        callback.onPrepared(this);
      }
    });
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    this.startPositionUs = positionUs;
    callbackHandler = new Handler(Looper.myLooper());
    loadable = new ExtractingLoadable();
    loader.startLoading(loadable, this, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(DATA_TYPE_MEDIA));
  }

  @Override
  public void maybeThrowPrepareError() {
    try {
      loader.maybeThrowError();
    } catch (IOException e) {
      // MediaPeriod declares no checked exception here; the error passes through undeclared.
      throw ProgressiveMediaPeriod.<RuntimeException>sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  @Override
  public long getBufferedPositionUs() {
    return loadingFinished ? C.TIME_END_OF_SOURCE : startPositionUs;
  }

  @Override
  public boolean isLoading() {
    return loader.isLoading();
  }

  void release() {
    loader.release();
    extractor.release();
  }

  private LoadEventInfo loadEventInfo(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
    return new LoadEventInfo(loadable.loadTaskId, loadable.dataSpec, dataSource.getUri(),
        dataSource.getResponseHeaders(), elapsedRealtimeMs, loadDurationMs, loadable.bytesLoaded);
  }

  @Override
  public void onLoadStarted(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, int retryCount) {
    eventDispatcher.loadStarted(loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MEDIA, retryCount);
  }

  @Override
  public void onLoadCompleted(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
    loadingFinished = true;
    loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    eventDispatcher.loadCompleted(loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MEDIA);
    if (!prepared && callback != null) {
      prepared = true;
      callback.onPrepared(this);
    }
  }

  @Override
  public void onLoadCanceled(ExtractingLoadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    eventDispatcher.loadCanceled(loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MEDIA);
  }

  @Override
  public Loader.LoadErrorAction onLoadError(ExtractingLoadable loadable, long elapsedRealtimeMs,
      long loadDurationMs, IOException error, int errorCount) {
    return StandInLoads.onLoadError(loadErrorHandlingPolicy, eventDispatcher,
        loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MEDIA, error, errorCount);
  }
}
