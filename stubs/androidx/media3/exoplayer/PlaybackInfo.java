// Stand-in for androidx.media3.exoplayer.PlaybackInfo (Media3); the player state this project reads.
package androidx.media3.exoplayer;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.TrackSelectorResult;

/**
 * Fields are mutable here; Media3's PlaybackInfo is immutable and changed by copy methods.
 */
public final class PlaybackInfo {
  public Timeline timeline = Timeline.EMPTY;
  public MediaSource.MediaPeriodId periodId;
  public int playbackState = 1;
  public boolean playWhenReady;
  public boolean isLoading;
  public TrackSelectorResult trackSelectorResult = new TrackSelectorResult(Tracks.EMPTY);
  public PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
}
