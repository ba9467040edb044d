// Stand-in for androidx.media3.exoplayer.source.ProgressiveMediaPeriod (Media3): opens the data source and reads it through its extractor.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the whole input once: opens the DataSource at the start position, lets the extractor
 * sniff it, then reads to the end, counting bytes. As in Media3, it is prepared once the extractor
 * has declared its tracks and each has its format, and its buffered position is the least of its
 * tracks' latest sample times (its start before any sample) until the input is read through. The
 * duration and seekability of the extractor's seek map go to the source's timeline. No sample data
 * is kept.
 */
final class ProgressiveMediaPeriod extends StandInMediaPeriod
    implements Loader.Callback<ProgressiveMediaPeriod.ExtractingLoadable>, ExtractorOutput {
  private static final int DATA_TYPE_MEDIA = 1;

  /** Hears of the duration and seekability the extractor's seek map gives. */
  interface Listener {
    void onSourceInfoRefreshed(long durationUs, boolean isSeekable);
  }

  private final Uri uri;
  private final DataSource dataSource;
  private final ProgressiveMediaExtractor extractor;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private final MediaSourceEventListener.EventDispatcher eventDispatcher;
  private final Listener listener;
  private final Loader loader = new Loader("ProgressiveMediaPeriod");
  private Callback callback;
  private long startPositionUs;
  private boolean prepared;
  private boolean loadingFinished;
  private ExtractingLoadable loadable;
  private Handler callbackHandler;
  private final List<SampleTrack> tracks = new CopyOnWriteArrayList<>();
  private volatile boolean tracksEnded;
  private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;

  /** A track the extractor declared: its format once known, and its latest sample time. */
  private final class SampleTrack implements TrackOutput {
    volatile Format format;
    volatile long largestTimeUs = Long.MIN_VALUE;

    @Override
    public void format(Format format) {
      this.format = format;
      maybeFinishPrepare();
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
      largestTimeUs = Math.max(largestTimeUs, timeUs);
    }
  }

  ProgressiveMediaPeriod(Uri uri, DataSource dataSource, ProgressiveMediaExtractor extractor,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher eventDispatcher, Listener listener) {
    super(TrackGroupArray.EMPTY);
    this.uri = uri;
    this.dataSource = dataSource;
    this.extractor = extractor;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.eventDispatcher = eventDispatcher;
    this.listener = listener;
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
        extractor.init(dataSource, uri, dataSource.getResponseHeaders(), 0, length, ProgressiveMediaPeriod.this);
        PositionHolder positionHolder = new PositionHolder();
        // Reads straight through to the end without pausing, whereas Media3's loadable stops after
        // each continueLoadingCheckIntervalBytes and waits until continueLoading lets it go on.
        while (!loadCanceled && extractor.read(positionHolder) != C.RESULT_END_OF_INPUT) {
          bytesLoaded = extractor.getCurrentInputPosition();
        }
      } finally {
        dataSource.close();
      }
    }
  }

  @Override
  public TrackOutput track(int id, int type) {
    // Each call adds a new track, even for an id already given, whereas Media3 hands back the
    // existing output for a repeated id.
    SampleTrack track = new SampleTrack();
    tracks.add(track);
    return track;
  }

  @Override
  public void endTracks() {
    tracksEnded = true;
    maybeFinishPrepare();
  }

  @Override
  public void seekMap(SeekMap seekMap) {
    // As in Media3, the source hears of it on the period's thread.
    callbackHandler.post(() -> listener.onSourceInfoRefreshed(seekMap.getDurationUs(), seekMap.isSeekable()));
  }

  private void maybeFinishPrepare() {
    if (!tracksEnded) {
      return;
    }
    for (SampleTrack track : tracks) {
      if (track.format == null) {
        return;
      }
    }
    callbackHandler.post(() -> {
      if (!prepared && callback != null) {
        TrackGroup[] groups = new TrackGroup[tracks.size()];
        for (int i = 0; i < groups.length; i++) {
          groups[i] = new TrackGroup(Integer.toString(i), tracks.get(i).format);
        }
        trackGroups = new TrackGroupArray(groups);
        prepared = true;
        callback.onPrepared(this);
      }
    });
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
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
    if (loadingFinished) {
      return C.TIME_END_OF_SOURCE;
    }
    long bufferedUs = Long.MAX_VALUE;
    for (SampleTrack track : tracks) {
      bufferedUs = Math.min(bufferedUs, track.largestTimeUs);
    }
    return tracks.isEmpty() || bufferedUs == Long.MIN_VALUE ? startPositionUs : bufferedUs;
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
    // A load that ends before every track has its format still counts as prepared here, with
    // whatever groups were built so far (EMPTY if none yet), whereas Media3 leaves the period
    // unprepared and its maybeThrowPrepareError then throws a ParserException.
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
