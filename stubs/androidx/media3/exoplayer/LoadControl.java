// Stand-in for androidx.media3.exoplayer.LoadControl (Media3); only the members this project implements.
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.upstream.Allocator;

public interface LoadControl {

  /**
   * Media3's Parameters also carries the playback position, playWhenReady and the target live
   * offset.
   */
  final class Parameters {
    public final PlayerId playerId;
    public final Timeline timeline;
    public final MediaSource.MediaPeriodId mediaPeriodId;
    public final long bufferedDurationUs;
    public final float playbackSpeed;
    public final boolean rebuffering;

    public Parameters(PlayerId playerId, Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId,
        long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
      this.playerId = playerId;
      this.timeline = timeline;
      this.mediaPeriodId = mediaPeriodId;
      this.bufferedDurationUs = bufferedDurationUs;
      this.playbackSpeed = playbackSpeed;
      this.rebuffering = rebuffering;
    }
  }

  void onPrepared(PlayerId playerId);

  void onTracksSelected(Parameters parameters, TrackGroupArray trackGroups,
      ExoTrackSelection[] trackSelections);

  void onStopped(PlayerId playerId);

  void onReleased(PlayerId playerId);

  Allocator getAllocator(PlayerId playerId);

  long getBackBufferDurationUs(PlayerId playerId);

  boolean retainBackBufferFromKeyframe(PlayerId playerId);

  boolean shouldContinueLoading(Parameters parameters);

  boolean shouldStartPlayback(Parameters parameters);
}
