// Stand-in for androidx.media3.exoplayer.dash.DashMediaSource (Media3): manifest timeline and track groups, no segments.
package androidx.media3.exoplayer.dash;

import android.net.Uri;
import android.os.SystemClock;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.StandInLoads;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import java.io.IOException;

/**
 * Takes a manifest (given, or loaded from the item's URI with the manifest parser) and reports
 * its timeline: one window over the manifest's periods, dynamic for a dynamic manifest. Each
 * period exposes one track group per adaptation set, with one format per representation.
 */
public final class DashMediaSource extends BaseMediaSource implements Loader.Callback<ParsingLoadable<DashManifest>> {
  private static final int DATA_TYPE_MANIFEST = 4;

  public static final class Factory implements MediaSource.Factory {
    private final DataSource.Factory manifestDataSourceFactory;
    /**
     * Public fields replace Media3's setDrmSessionManagerProvider and setManifestParser; this
     * default provider gives DRM_UNSUPPORTED for every item, while Media3's default builds a DRM
     * session manager from the item's DRM configuration.
     */
    public DrmSessionManagerProvider drmSessionManagerProvider = mediaItem -> DrmSessionManager.DRM_UNSUPPORTED;
    public LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
    public ParsingLoadable.Parser<? extends DashManifest> manifestParser;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.manifestDataSourceFactory = dataSourceFactory;
    }

    @Override
    public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
      this.loadErrorHandlingPolicy = Assertions.checkNotNull(loadErrorHandlingPolicy,
          "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null");
      return this;
    }

    public DashMediaSource createMediaSource(DashManifest manifest, MediaItem mediaItem) {
      if (manifest.dynamic) {
        throw new IllegalArgumentException("A side-loaded manifest must be static");
      }
      return new DashMediaSource(mediaItem, manifest, null, null, loadErrorHandlingPolicy,
          drmSessionManagerProvider.get(mediaItem));
    }

    @Override
    public DashMediaSource createMediaSource(MediaItem mediaItem) {
      Assertions.checkNotNull(mediaItem.localConfiguration, "MediaItem has no local configuration");
      ParsingLoadable.Parser<? extends DashManifest> parser =
          manifestParser != null ? manifestParser : new DashManifestParser();
      return new DashMediaSource(mediaItem, null, manifestDataSourceFactory, parser,
          loadErrorHandlingPolicy, drmSessionManagerProvider.get(mediaItem));
    }
  }

  private final MediaItem mediaItem;
  private final DashManifest sideloadedManifest;
  private final DataSource.Factory manifestDataSourceFactory;
  private final ParsingLoadable.Parser<? extends DashManifest> manifestParser;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private final DrmSessionManager drmSessionManager;
  private TransferListener mediaTransferListener;
  private Loader loader;
  private DashManifest manifest;

  private DashMediaSource(MediaItem mediaItem, DashManifest manifest,
      DataSource.Factory manifestDataSourceFactory,
      ParsingLoadable.Parser<? extends DashManifest> manifestParser,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy, DrmSessionManager drmSessionManager) {
    this.mediaItem = mediaItem;
    this.sideloadedManifest = manifest;
    this.manifestDataSourceFactory = manifestDataSourceFactory;
    this.manifestParser = manifestParser;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.drmSessionManager = drmSessionManager;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
    // As Media3's source does: the manager works on the player's playback looper.
    drmSessionManager.setPlayer(android.os.Looper.myLooper(), getPlayerId());
    drmSessionManager.prepare();
    if (sideloadedManifest != null) {
      processManifest(sideloadedManifest);
      return;
    }
    DataSource dataSource = manifestDataSourceFactory.createDataSource();
    if (mediaTransferListener != null) {
      dataSource.addTransferListener(mediaTransferListener);
    }
    Uri uri = mediaItem.localConfiguration.uri;
    loader = new Loader("DashMediaSource");
    loader.startLoading(new ParsingLoadable<DashManifest>(dataSource, uri, DATA_TYPE_MANIFEST, manifestParser),
        this, loadErrorHandlingPolicy.getMinimumLoadableRetryCount(DATA_TYPE_MANIFEST));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (loader != null) {
      loader.maybeThrowError();
    }
  }

  /**
   * The manifest is processed once here; Media3 also reloads a dynamic manifest after its minimum
   * update period and syncs to the UTCTiming clock.
   */
  private void processManifest(DashManifest manifest) {
    this.manifest = manifest;
    refreshSourceInfo(new DashTimeline(manifest, mediaItem));
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // The period uid is the plain index here; Media3 offsets uids by a first-period id that moves
    // on manifest refresh, and subtracts it again at this point.
    return new DashMediaPeriod(manifest, (Integer) id.periodUid, drmSessionManager);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((DashMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
    manifest = null;
    drmSessionManager.release();
  }

  @Override
  public void onLoadStarted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, int retryCount) {
    createEventDispatcher(null).loadStarted(StandInLoads.loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MANIFEST, retryCount);
  }

  @Override
  public void onLoadCompleted(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs) {
    loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    createEventDispatcher(null).loadCompleted(StandInLoads.loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MANIFEST);
    processManifest(loadable.getResult());
  }

  @Override
  public void onLoadCanceled(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    createEventDispatcher(null).loadCanceled(StandInLoads.loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MANIFEST);
  }

  @Override
  public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> loadable, long elapsedRealtimeMs,
      long loadDurationMs, IOException error, int errorCount) {
    return StandInLoads.onLoadError(loadErrorHandlingPolicy, createEventDispatcher(null),
        StandInLoads.loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MANIFEST, error, errorCount);
  }

  /** One window over the manifest's periods; a period's uid is its index. */
  private static final class DashTimeline extends Timeline {
    private final DashManifest manifest;
    private final MediaItem mediaItem;
    private final long windowStartTimeMs;
    private final long elapsedRealtimeEpochOffsetMs;

    DashTimeline(DashManifest manifest, MediaItem mediaItem) {
      this.manifest = manifest;
      this.mediaItem = mediaItem;
      if (manifest.dynamic && manifest.availabilityStartTimeMs != C.TIME_UNSET) {
        windowStartTimeMs = manifest.availabilityStartTimeMs + manifest.getPeriod(0).startMs;
        elapsedRealtimeEpochOffsetMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
      } else {
        windowStartTimeMs = C.TIME_UNSET;
        elapsedRealtimeEpochOffsetMs = C.TIME_UNSET;
      }
    }

    @Override
    public int getWindowCount() {
      return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
      long durationUs;
      long defaultPositionUs = 0;
      // A dynamic window here lasts timeShiftBufferDepth and starts suggestedPresentationDelay
      // before its end, so a 30 s depth with a 10 s delay gives a 20 s default position; Media3
      // instead measures a live window up to a live edge taken from the clock and the availability
      // start.
      if (manifest.dynamic) {
        durationUs = C.msToUs(manifest.timeShiftBufferDepthMs);
        if (durationUs != C.TIME_UNSET && manifest.suggestedPresentationDelayMs != C.TIME_UNSET) {
          defaultPositionUs = Math.max(0, durationUs - C.msToUs(manifest.suggestedPresentationDelayMs));
        }
      } else {
        durationUs = C.msToUs(manifest.durationMs);
      }
      // A dynamic window is marked unseekable here, while Media3 marks every DASH window seekable.
      return window.set(Window.class, mediaItem, manifest, windowStartTimeMs, windowStartTimeMs,
          elapsedRealtimeEpochOffsetMs, !manifest.dynamic, manifest.dynamic,
          manifest.dynamic ? mediaItem.liveConfiguration : null, defaultPositionUs, durationUs, 0,
          manifest.getPeriodCount() - 1, 0);
    }

    @Override
    public int getPeriodCount() {
      return manifest.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      Object id = setIds ? manifest.getPeriod(periodIndex).id : null;
      Object uid = setIds ? Integer.valueOf(periodIndex) : null;
      return period.set(id, uid, 0, manifest.getPeriodDurationUs(periodIndex),
          C.msToUs(manifest.getPeriod(periodIndex).startMs - manifest.getPeriod(0).startMs),
          AdPlaybackState.NONE, false);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      if (!(uid instanceof Integer)) {
        return C.INDEX_UNSET;
      }
      int index = (Integer) uid;
      return index >= 0 && index < manifest.getPeriodCount() ? index : C.INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
      return periodIndex;
    }
  }
}
