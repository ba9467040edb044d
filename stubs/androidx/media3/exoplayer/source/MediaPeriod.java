// Stand-in for androidx.media3.exoplayer.source.MediaPeriod (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

public interface MediaPeriod {

  interface Callback {
    void onPrepared(MediaPeriod mediaPeriod);

    void onContinueLoadingRequested(MediaPeriod source);
  }

  void prepare(Callback callback, long positionUs);

  void maybeThrowPrepareError();

  TrackGroupArray getTrackGroups();

  long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags,
      SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

  void discardBuffer(long positionUs, boolean toKeyframe);

  long readDiscontinuity();

  long seekToUs(long positionUs);

  long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);

  long getBufferedPositionUs();

  long getNextLoadPositionUs();

  boolean continueLoading(LoadingInfo loadingInfo);

  boolean isLoading();

  void reevaluateBuffer(long positionUs);
}
