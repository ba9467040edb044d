// Stand-in for androidx.media3.common.Timeline (Media3); only what this project and the stand-in use.
package androidx.media3.common;

/**
 * equals and hashCode are not overridden, so two timelines match only when they are the same
 * object; Media3's Timeline compares their windows and periods.
 */
public abstract class Timeline {

  public static final Timeline EMPTY =
      new Timeline() {
        @Override
        public int getWindowCount() {
          return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
          return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
          throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
          return C.INDEX_UNSET;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
          throw new IndexOutOfBoundsException();
        }
      };

  public static final class Window {
    public Object uid;
    public MediaItem mediaItem;
    public Object manifest;
    public long presentationStartTimeMs;
    public long windowStartTimeMs;
    public long elapsedRealtimeEpochOffsetMs;
    public boolean isSeekable;
    public boolean isDynamic;
    public MediaItem.LiveConfiguration liveConfiguration;
    public boolean isPlaceholder;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long positionInFirstPeriodUs;

    public Window set(Object uid, MediaItem mediaItem, Object manifest, long presentationStartTimeMs,
        long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, boolean isSeekable,
        boolean isDynamic, MediaItem.LiveConfiguration liveConfiguration, long defaultPositionUs,
        long durationUs, int firstPeriodIndex, int lastPeriodIndex, long positionInFirstPeriodUs) {
      this.uid = uid;
      this.mediaItem = mediaItem;
      this.manifest = manifest;
      this.presentationStartTimeMs = presentationStartTimeMs;
      this.windowStartTimeMs = windowStartTimeMs;
      this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
      this.isSeekable = isSeekable;
      this.isDynamic = isDynamic;
      this.liveConfiguration = liveConfiguration;
      this.defaultPositionUs = defaultPositionUs;
      this.durationUs = durationUs;
      this.firstPeriodIndex = firstPeriodIndex;
      this.lastPeriodIndex = lastPeriodIndex;
      this.positionInFirstPeriodUs = positionInFirstPeriodUs;
      this.isPlaceholder = false;
      return this;
    }

    public boolean isLive() {
      return liveConfiguration != null;
    }
  }

  public static final class Period {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public long positionInWindowUs;
    public boolean isPlaceholder;
    public AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

    public Period set(Object id, Object uid, int windowIndex, long durationUs,
        long positionInWindowUs, AdPlaybackState adPlaybackState, boolean isPlaceholder) {
      this.id = id;
      this.uid = uid;
      this.windowIndex = windowIndex;
      this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs;
      this.adPlaybackState = adPlaybackState;
      this.isPlaceholder = isPlaceholder;
      return this;
    }
  }

  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  public abstract int getWindowCount();

  public final Window getWindow(int windowIndex, Window window) {
    return getWindow(windowIndex, window, 0);
  }

  public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

  public abstract int getPeriodCount();

  public final Period getPeriod(int periodIndex, Period period) {
    return getPeriod(periodIndex, period, false);
  }

  public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

  public abstract int getIndexOfPeriod(Object uid);

  public abstract Object getUidOfPeriod(int periodIndex);
}
