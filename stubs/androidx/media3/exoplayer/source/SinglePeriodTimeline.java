// Stand-in for androidx.media3.exoplayer.source.SinglePeriodTimeline (Media3); used by the stand-in's sources.
package androidx.media3.exoplayer.source;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;

public final class SinglePeriodTimeline extends Timeline {
  private static final Object UID = new Object();

  private final long durationUs;
  private final boolean isSeekable;
  private final boolean isDynamic;
  private final boolean useLiveConfiguration;
  private final Object manifest;
  private final MediaItem mediaItem;

  public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic,
      boolean useLiveConfiguration, Object manifest, MediaItem mediaItem) {
    this.durationUs = durationUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.useLiveConfiguration = useLiveConfiguration;
    this.manifest = manifest;
    this.mediaItem = mediaItem;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }

  @Override
  public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
    if (windowIndex != 0) {
      throw new IndexOutOfBoundsException();
    }
    // Window.class is the window uid here, where Media3 passes Window.SINGLE_WINDOW_UID.
    return window.set(Window.class, mediaItem, manifest, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET,
        isSeekable, isDynamic, useLiveConfiguration ? mediaItem.liveConfiguration : null, 0,
        durationUs, 0, 0, 0);
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    if (periodIndex != 0) {
      throw new IndexOutOfBoundsException();
    }
    Object uid = setIds ? UID : null;
    return period.set(null, uid, 0, durationUs, 0, AdPlaybackState.NONE, false);
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    return UID.equals(uid) ? 0 : C.INDEX_UNSET;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    if (periodIndex != 0) {
      throw new IndexOutOfBoundsException();
    }
    return UID;
  }
}
