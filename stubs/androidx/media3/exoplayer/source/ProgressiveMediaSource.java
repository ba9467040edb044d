// Stand-in for androidx.media3.exoplayer.source.ProgressiveMediaSource (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.util.function.Supplier;

/**
 * One period, of unknown duration and not seekable until its extractor's seek map tells otherwise,
 * whose period reads the item's URI through.
 */
public final class ProgressiveMediaSource extends BaseMediaSource implements ProgressiveMediaPeriod.Listener {
  private final MediaItem mediaItem;
  private final DataSource.Factory dataSourceFactory;
  private final ProgressiveMediaExtractor.Factory progressiveMediaExtractorFactory;
  private final DrmSessionManager drmSessionManager;
  private final LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy;
  private final int continueLoadingCheckIntervalBytes;
  private TransferListener transferListener;
  private long timelineDurationUs = C.TIME_UNSET;
  private boolean timelineIsSeekable;

  /**
   * suppressPrepareError and downloadExecutorSupplier are ignored, and
   * continueLoadingCheckIntervalBytes is stored but never used, whereas Media3's source passes all
   * three on to each period it creates.
   */
  public ProgressiveMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory,
      ProgressiveMediaExtractor.Factory progressiveMediaExtractorFactory,
      DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadableLoadErrorHandlingPolicy,
      int continueLoadingCheckIntervalBytes, boolean suppressPrepareError,
      Supplier<?> downloadExecutorSupplier) {
    this.mediaItem = mediaItem;
    this.dataSourceFactory = dataSourceFactory;
    this.progressiveMediaExtractorFactory = progressiveMediaExtractorFactory;
    this.drmSessionManager = drmSessionManager;
    this.loadableLoadErrorHandlingPolicy = loadableLoadErrorHandlingPolicy;
    this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    transferListener = mediaTransferListener;
    // setPlayer is not called on the DRM session manager before prepare, as Media3 does with the
    // current looper and the player id.
    drmSessionManager.prepare();
    refreshSourceInfo(new SinglePeriodTimeline(timelineDurationUs, timelineIsSeekable, false, false, null, mediaItem));
  }

  /** As in Media3: an unknown duration keeps the known one, and a timeline that did not change is not reported. */
  @Override
  public void onSourceInfoRefreshed(long durationUs, boolean isSeekable) {
    durationUs = durationUs == C.TIME_UNSET ? timelineDurationUs : durationUs;
    if (durationUs == timelineDurationUs && isSeekable == timelineIsSeekable) {
      return;
    }
    timelineDurationUs = durationUs;
    timelineIsSeekable = isSeekable;
    refreshSourceInfo(new SinglePeriodTimeline(timelineDurationUs, timelineIsSeekable, false, false, null, mediaItem));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {}

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    DataSource dataSource = dataSourceFactory.createDataSource();
    if (transferListener != null) {
      dataSource.addTransferListener(transferListener);
    }
    return new ProgressiveMediaPeriod(mediaItem.localConfiguration.uri, dataSource,
        progressiveMediaExtractorFactory.createProgressiveMediaExtractor(getPlayerId()),
        loadableLoadErrorHandlingPolicy, createEventDispatcher(id), this);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((ProgressiveMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    drmSessionManager.release();
  }
}
