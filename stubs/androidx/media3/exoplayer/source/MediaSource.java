// Stand-in for androidx.media3.exoplayer.source.MediaSource (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.upstream.Allocator;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.io.IOException;

public interface MediaSource {

  interface Factory {
    Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy);

    MediaSource createMediaSource(MediaItem mediaItem);
  }

  interface MediaSourceCaller {
    void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
  }

  /**
   * This stub has no equals or hashCode, so ids compare by identity; Media3's ids are equal when
   * their fields match.
   */
  final class MediaPeriodId {
    public final Object periodUid;
    public final int adGroupIndex;
    public final long windowSequenceNumber;

    public MediaPeriodId(Object periodUid) {
      this(periodUid, -1);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
      this.periodUid = periodUid;
      this.adGroupIndex = -1;
      this.windowSequenceNumber = windowSequenceNumber;
    }

    public boolean isAd() {
      return adGroupIndex != -1;
    }
  }

  MediaItem getMediaItem();

  void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener, PlayerId playerId);

  void maybeThrowSourceInfoRefreshError() throws IOException;

  MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);

  void releasePeriod(MediaPeriod mediaPeriod);

  void releaseSource(MediaSourceCaller caller);
}
