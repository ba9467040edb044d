// Stand-in for androidx.media3.exoplayer.source.ClippingMediaSource (Media3); only what this project calls.
package androidx.media3.exoplayer.source;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;

/** Ends its child's single window and period at endPositionUs (the clip starts at 0). */
public final class ClippingMediaSource extends WrappingMediaSource {

  public static final class Builder {
    private final MediaSource mediaSource;
    private long endPositionUs = C.TIME_END_OF_SOURCE;

    public Builder(MediaSource mediaSource) {
      this.mediaSource = mediaSource;
    }

    public Builder setEndPositionUs(long endPositionUs) {
      this.endPositionUs = endPositionUs;
      return this;
    }

    public ClippingMediaSource build() {
      return new ClippingMediaSource(mediaSource, endPositionUs);
    }
  }

  private final long endUs;

  private ClippingMediaSource(MediaSource mediaSource, long endUs) {
    super(mediaSource);
    this.endUs = endUs;
  }

  @Override
  protected void onChildSourceInfoRefreshed(Timeline newTimeline) {
    if (newTimeline.getWindowCount() != 1) {
      // This stub throws at once; Media3 stores an IllegalClippingException and rethrows it from
      // maybeThrowSourceInfoRefreshError.
      throw new IllegalStateException("Clipping needs a single window");
    }
    refreshSourceInfo(new ClippedTimeline(newTimeline, endUs));
  }

  private static final class ClippedTimeline extends ForwardingTimeline {
    private final long endUs;

    ClippedTimeline(Timeline timeline, long endUs) {
      super(timeline);
      this.endUs = endUs;
    }

    private long clip(long durationUs) {
      if (endUs == C.TIME_END_OF_SOURCE) {
        return durationUs;
      }
      return durationUs == C.TIME_UNSET ? endUs : Math.min(durationUs, endUs);
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
      timeline.getWindow(0, window, defaultPositionProjectionUs);
      window.durationUs = clip(window.durationUs);
      window.defaultPositionUs = Math.min(window.defaultPositionUs,
          window.durationUs == C.TIME_UNSET ? window.defaultPositionUs : window.durationUs);
      window.isDynamic = window.isDynamic && endUs == C.TIME_END_OF_SOURCE;
      return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      timeline.getPeriod(0, period, setIds);
      period.durationUs = clip(period.durationUs);
      return period;
    }
  }
}
