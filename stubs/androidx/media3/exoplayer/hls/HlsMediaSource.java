// Stand-in for androidx.media3.exoplayer.hls.HlsMediaSource (Media3): playlist timeline and variant tracks, no segments.
package androidx.media3.exoplayer.hls;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SinglePeriodTimeline;
import androidx.media3.exoplayer.source.StandInLoads;
import androidx.media3.exoplayer.source.StandInMediaPeriod;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the playlist at the item's URI; a multivariant playlist gives the variant formats and
 * the first variant's media playlist is loaded next. The media playlist gives the timeline: the
 * sum of its #EXTINF durations, live while it has no #EXT-X-ENDLIST. The period exposes the
 * variants as one video track group and loads no segments.
 */
public final class HlsMediaSource extends BaseMediaSource
    implements Loader.Callback<ParsingLoadable<HlsMediaSource.Playlist>> {
  private static final int DATA_TYPE_MANIFEST = 4;

  public static final class Factory implements MediaSource.Factory {
    public DataSource.Factory hlsDataSourceFactory;
    public LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

    public Factory(DataSource.Factory dataSourceFactory) {
      this.hlsDataSourceFactory = dataSourceFactory;
    }

    @Override
    public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
      this.loadErrorHandlingPolicy = Assertions.checkNotNull(loadErrorHandlingPolicy,
          "MediaSource.Factory#setLoadErrorHandlingPolicy no longer handles null");
      return this;
    }

    @Override
    public HlsMediaSource createMediaSource(MediaItem mediaItem) {
      Assertions.checkNotNull(mediaItem.localConfiguration, "MediaItem has no local configuration");
      return new HlsMediaSource(mediaItem, hlsDataSourceFactory, loadErrorHandlingPolicy);
    }
  }

  /** A parsed playlist: variants (multivariant) or segment durations (media). */
  static final class Playlist {
    final List<Format> variants = new ArrayList<>();
    final List<Uri> variantUris = new ArrayList<>();
    long durationUs;
    boolean hasEndTag;
  }

  private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
  private static final Pattern RESOLUTION = Pattern.compile("[:,]RESOLUTION=(\\d+)x(\\d+)");
  private static final Pattern CODECS = Pattern.compile("[:,]CODECS=\"([^\"]*)\"");
  private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

  private static final ParsingLoadable.Parser<Playlist> PARSER = HlsMediaSource::parsePlaylist;

  private final MediaItem mediaItem;
  private final DataSource.Factory dataSourceFactory;
  private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  private TransferListener mediaTransferListener;
  private Loader loader;
  private List<Format> variants = new ArrayList<>();

  private HlsMediaSource(MediaItem mediaItem, DataSource.Factory dataSourceFactory,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
    this.mediaItem = mediaItem;
    this.dataSourceFactory = dataSourceFactory;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
  }

  /**
   * Only BANDWIDTH, RESOLUTION and CODECS on #EXT-X-STREAM-INF, plus #EXTINF and #EXT-X-ENDLIST,
   * are read. Every other tag is skipped, including #EXT-X-MEDIA renditions, which Media3's HLS
   * playlist parser reads.
   */
  static Playlist parsePlaylist(Uri uri, InputStream inputStream) throws IOException {
    Playlist playlist = new Playlist();
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    String line;
    String pendingStreamInf = null;
    boolean first = true;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty()) {
        continue;
      }
      if (first && !line.startsWith("#EXTM3U")) {
        throw androidx.media3.common.ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header.", null);
      }
      first = false;
      if (line.startsWith("#EXT-X-STREAM-INF")) {
        pendingStreamInf = line;
      } else if (line.startsWith("#EXTINF")) {
        Matcher matcher = EXTINF.matcher(line);
        if (matcher.find()) {
          playlist.durationUs += (long) (Double.parseDouble(matcher.group(1)) * 1_000_000);
        }
      } else if (line.startsWith("#EXT-X-ENDLIST")) {
        playlist.hasEndTag = true;
      } else if (!line.startsWith("#") && pendingStreamInf != null) {
        Format.Builder builder = new Format.Builder();
        builder.id = Integer.toString(playlist.variants.size());
        builder.containerMimeType = "application/x-mpegURL";
        Matcher matcher = BANDWIDTH.matcher(pendingStreamInf);
        if (matcher.find()) {
          builder.bitrate = Integer.parseInt(matcher.group(1));
        }
        matcher = RESOLUTION.matcher(pendingStreamInf);
        if (matcher.find()) {
          builder.width = Integer.parseInt(matcher.group(1));
          builder.height = Integer.parseInt(matcher.group(2));
        }
        matcher = CODECS.matcher(pendingStreamInf);
        if (matcher.find()) {
          builder.codecs = matcher.group(1);
          // When several codecs map to video MIME types, the last one wins, because each match
          // overwrites sampleMimeType.
          for (String codec : builder.codecs.split(",")) {
            String mime = androidx.media3.common.MimeTypes.getMediaMimeType(codec);
            if (mime != null && mime.startsWith("video/")) {
              builder.sampleMimeType = mime;
            }
          }
        }
        playlist.variants.add(builder.build());
        playlist.variantUris.add(Uri.parse(java.net.URI.create(uri.toString()).resolve(line).toString()));
        pendingStreamInf = null;
      }
    }
    return playlist;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
    loader = new Loader("HlsMediaSource");
    loadPlaylist(mediaItem.localConfiguration.uri);
  }

  private void loadPlaylist(Uri uri) {
    DataSource dataSource = dataSourceFactory.createDataSource();
    if (mediaTransferListener != null) {
      dataSource.addTransferListener(mediaTransferListener);
    }
    loader.startLoading(new ParsingLoadable<>(dataSource, uri, DATA_TYPE_MANIFEST, PARSER), this,
        loadErrorHandlingPolicy.getMinimumLoadableRetryCount(DATA_TYPE_MANIFEST));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (loader != null) {
      loader.maybeThrowError();
    }
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    TrackGroupArray trackGroups = variants.isEmpty()
        ? TrackGroupArray.EMPTY
        : new TrackGroupArray(new TrackGroup("main", variants.toArray(new Format[0])));
    return new StandInMediaPeriod(trackGroups);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {}

  @Override
  protected void releaseSourceInternal() {
    if (loader != null) {
      loader.release();
      loader = null;
    }
    variants = new ArrayList<>();
  }

  @Override
  public void onLoadCompleted(ParsingLoadable<Playlist> loadable, long elapsedRealtimeMs, long loadDurationMs) {
    loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
    createEventDispatcher(null).loadCompleted(StandInLoads.loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MANIFEST);
    Playlist playlist = loadable.getResult();
    if (!playlist.variants.isEmpty()) {
      variants = playlist.variants;
      // Only the first variant's media playlist is loaded. The format list shown to tracks still
      // holds every variant.
      loadPlaylist(playlist.variantUris.get(0));
      return;
    }
    boolean live = !playlist.hasEndTag;
    // The media playlist is loaded once: a live playlist is never reloaded, whereas Media3 keeps
    // refreshing live media playlists.
    refreshSourceInfo(new SinglePeriodTimeline(live ? C.TIME_UNSET : playlist.durationUs, !live,
        live, live, playlist, mediaItem));
  }

  @Override
  public void onLoadCanceled(ParsingLoadable<Playlist> loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    loadErrorHandlingPolicy.onLoadTaskConcluded(loadable.loadTaskId);
  }

  @Override
  public Loader.LoadErrorAction onLoadError(ParsingLoadable<Playlist> loadable, long elapsedRealtimeMs,
      long loadDurationMs, IOException error, int errorCount) {
    return StandInLoads.onLoadError(loadErrorHandlingPolicy, createEventDispatcher(null),
        StandInLoads.loadEventInfo(loadable, elapsedRealtimeMs, loadDurationMs), DATA_TYPE_MANIFEST, error, errorCount);
  }
}
