// Stand-in for androidx.media3.exoplayer.source.DefaultMediaSourceFactory (Media3); only what this project calls.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.extractor.ExtractorsFactory;

/** Builds progressive sources (the project builds its DASH and HLS sources itself). */
public final class DefaultMediaSourceFactory implements MediaSource.Factory {
  private final DataSource.Factory dataSourceFactory;
  private final ExtractorsFactory extractorsFactory;
  private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

  public DefaultMediaSourceFactory(DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory) {
    this.dataSourceFactory = dataSourceFactory;
    this.extractorsFactory = extractorsFactory;
  }

  @Override
  public DefaultMediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
    this.loadErrorHandlingPolicy = Assertions.checkNotNull(loadErrorHandlingPolicy,
        "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null");
    return this;
  }

  @Override
  public MediaSource createMediaSource(MediaItem mediaItem) {
    Assertions.checkNotNull(mediaItem.localConfiguration, "MediaItem has no local configuration");
    // This stub is always progressive and has no DRM; Media3 picks DASH, HLS or SmoothStreaming
    // sources by content type and gets DRM from a provider.
    return new ProgressiveMediaSource(mediaItem, dataSourceFactory,
        playerId -> new BundledExtractorsAdapter(extractorsFactory), DrmSessionManager.DRM_UNSUPPORTED,
        loadErrorHandlingPolicy, 1024 * 1024, false, null);
  }
}
