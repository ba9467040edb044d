// Not a Media3 class: the stand-in's own internal base for its media periods (DASH, HLS, silence, progressive); the project never names it.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import java.io.IOException;

/** Fixed track groups, prepared at once, nothing loaded; subclasses override what they do load. */
public class StandInMediaPeriod implements MediaPeriod {
  private final TrackGroupArray trackGroups;

  public StandInMediaPeriod(TrackGroupArray trackGroups) {
    this.trackGroups = trackGroups;
  }

  /** Where a selection or seek to positionUs lands; the position itself unless a subclass bounds it. */
  protected long clampPositionUs(long positionUs) {
    return positionUs;
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() {}

  /**
   * Whether what is selected can play (Media3's renderers ask this of their streams, a protected
   * one once its DRM session has keys); throws what keeps it from ever playing.
   */
  public boolean isReady() throws IOException {
    return true;
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  /**
   * Leaves streams and streamResetFlags untouched, so no selection ever gets a SampleStream,
   * unlike Media3, where selectTracks fills streams to match the selections.
   */
  @Override
  public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
      SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    return clampPositionUs(positionUs);
  }

  @Override
  public void discardBuffer(long positionUs, boolean toKeyframe) {}

  @Override
  public long readDiscontinuity() {
    return C.TIME_UNSET;
  }

  @Override
  public long seekToUs(long positionUs) {
    return clampPositionUs(positionUs);
  }

  @Override
  public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    return clampPositionUs(positionUs);
  }

  @Override
  public long getBufferedPositionUs() {
    return C.TIME_END_OF_SOURCE;
  }

  @Override
  public long getNextLoadPositionUs() {
    return getBufferedPositionUs();
  }

  @Override
  public boolean continueLoading(LoadingInfo loadingInfo) {
    return false;
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void reevaluateBuffer(long positionUs) {}
}
