// Stand-in for androidx.media3.exoplayer.dash.DashMediaPeriod (Media3): a manifest period's track groups, nothing loaded.
package androidx.media3.exoplayer.dash;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

/** One track group per adaptation set ("periodIndex:adaptationSetId"); segments are not loaded. */
final class DashMediaPeriod implements MediaPeriod {
  private final TrackGroupArray trackGroups;

  DashMediaPeriod(DashManifest manifest, int periodIndex) {
    Period period = manifest.getPeriod(periodIndex);
    TrackGroup[] groups = new TrackGroup[period.adaptationSets.size()];
    for (int i = 0; i < groups.length; i++) {
      AdaptationSet adaptationSet = period.adaptationSets.get(i);
      Format[] formats = new Format[adaptationSet.representations.size()];
      for (int j = 0; j < formats.length; j++) {
        formats[j] = adaptationSet.representations.get(j).format;
      }
      groups[i] = new TrackGroup(periodIndex + ":" + adaptationSet.id, formats);
    }
    trackGroups = new TrackGroupArray(groups);
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    callback.onPrepared(this);
  }

  @Override
  public void maybeThrowPrepareError() {}

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
      SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    return positionUs;
  }

  @Override
  public void discardBuffer(long positionUs, boolean toKeyframe) {}

  @Override
  public long readDiscontinuity() {
    return C.TIME_UNSET;
  }

  @Override
  public long seekToUs(long positionUs) {
    return positionUs;
  }

  @Override
  public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
    return positionUs;
  }

  @Override
  public long getBufferedPositionUs() {
    return C.TIME_END_OF_SOURCE;
  }

  @Override
  public long getNextLoadPositionUs() {
    return C.TIME_END_OF_SOURCE;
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
