// Stand-in for androidx.media3.exoplayer.source.SilenceMediaSource (Media3); only what this project calls.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.upstream.Allocator;
import java.util.Collections;

/** A seekable period of silence: one 16-bit stereo 44.1 kHz PCM track, nothing to load. */
public final class SilenceMediaSource extends BaseMediaSource {

  public static final class Factory {
    private long durationUs;

    public Factory() {}

    public Factory setDurationUs(long durationUs) {
      this.durationUs = durationUs;
      return this;
    }

    public SilenceMediaSource createMediaSource() {
      return new SilenceMediaSource(durationUs);
    }
  }

  private static final Format FORMAT = silenceFormat();
  private static final MediaItem MEDIA_ITEM =
      new MediaItem("SilenceMediaSource", null,
          new MediaItem.LocalConfiguration(Uri.EMPTY, "audio/raw", null, Collections.emptyList(),
              Collections.emptyList(), null, C.TIME_UNSET),
          null, MediaMetadata.EMPTY, MediaItem.RequestMetadata.EMPTY);

  private final long durationUs;

  public SilenceMediaSource(long durationUs) {
    if (durationUs < 0) {
      throw new IllegalArgumentException();
    }
    this.durationUs = durationUs;
  }

  private static Format silenceFormat() {
    Format.Builder builder = new Format.Builder();
    // No PCM encoding is set on this format, whereas Media3's silence format names 16-bit PCM.
    builder.sampleMimeType = "audio/raw";
    builder.channelCount = 2;
    builder.sampleRate = 44100;
    return builder.build();
  }

  @Override
  public MediaItem getMediaItem() {
    return MEDIA_ITEM;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, null, MEDIA_ITEM));
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {}

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return new SilenceMediaPeriod(durationUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {}

  @Override
  protected void releaseSourceInternal() {}

  /**
   * Gives no sample streams for its silent track, unlike Media3, whose silence period's streams
   * emit zeroed PCM samples.
   */
  private static final class SilenceMediaPeriod extends StandInMediaPeriod {
    private static final TrackGroupArray TRACKS = new TrackGroupArray(new TrackGroup(FORMAT));
    private final long durationUs;

    SilenceMediaPeriod(long durationUs) {
      super(TRACKS);
      this.durationUs = durationUs;
    }

    @Override
    protected long clampPositionUs(long positionUs) {
      return Math.max(0, Math.min(positionUs, durationUs));
    }
  }
}
