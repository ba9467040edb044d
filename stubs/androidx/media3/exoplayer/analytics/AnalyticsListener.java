// Stand-in for androidx.media3.exoplayer.analytics.AnalyticsListener (Media3); only the callbacks this project overrides.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.source.MediaSource;

public interface AnalyticsListener {

  /**
   * Unlike Media3's EventTime, this stub has no equals or hashCode, so two events with the same
   * fields are not equal here.
   */
  final class EventTime {
    public final long realtimeMs;
    public final Timeline timeline;
    public final int windowIndex;
    public final MediaSource.MediaPeriodId mediaPeriodId;
    public final long eventPlaybackPositionMs;
    public final Timeline currentTimeline;
    public final int currentWindowIndex;
    public final MediaSource.MediaPeriodId currentMediaPeriodId;
    public final long currentPlaybackPositionMs;
    public final long totalBufferedDurationMs;

    public EventTime(long realtimeMs, Timeline timeline, int windowIndex,
        MediaSource.MediaPeriodId mediaPeriodId, long eventPlaybackPositionMs,
        Timeline currentTimeline, int currentWindowIndex,
        MediaSource.MediaPeriodId currentMediaPeriodId, long currentPlaybackPositionMs,
        long totalBufferedDurationMs) {
      this.realtimeMs = realtimeMs;
      this.timeline = timeline;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
      this.eventPlaybackPositionMs = eventPlaybackPositionMs;
      this.currentTimeline = currentTimeline;
      this.currentWindowIndex = currentWindowIndex;
      this.currentMediaPeriodId = currentMediaPeriodId;
      this.currentPlaybackPositionMs = currentPlaybackPositionMs;
      this.totalBufferedDurationMs = totalBufferedDurationMs;
    }
  }

  default void onPlaybackStateChanged(EventTime eventTime, int state) {}

  default void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {}

  default void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {}

  default void onPlayerError(EventTime eventTime, PlaybackException error) {}

  default void onTracksChanged(EventTime eventTime, Tracks tracks) {}

  default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
      long bitrateEstimate) {}

  default void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) {}

  default void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {}

  /**
   * Only the three-argument form is here; Media3 also has a form that takes the initialized
   * timestamp.
   */
  default void onVideoDecoderInitialized(EventTime eventTime, String decoderName,
      long initializationDurationMs) {}

  /** Takes no elapsedMs argument, as no listener here reads it. */
  default void onDroppedVideoFrames(EventTime eventTime, int droppedFrames) {}

  default void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) {}

  default void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {}

  default void onDrmKeysLoaded(EventTime eventTime) {}
}
