// Stand-in for androidx.media3.exoplayer.source.ConcatenatingMediaSource2 (Media3); only what this project calls.
package androidx.media3.exoplayer.source;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.upstream.Allocator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Plays its children one after another as the periods of a single window. The timeline is
 * reported once every child has reported one; a period's uid is [child index, child period uid].
 */
public final class ConcatenatingMediaSource2 extends CompositeMediaSource<Integer> {

  public static final class Builder {
    private final List<MediaSource> mediaSources = new ArrayList<>();
    private MediaItem mediaItem;

    public Builder() {}

    public Builder setMediaItem(MediaItem mediaItem) {
      this.mediaItem = mediaItem;
      return this;
    }

    public Builder add(MediaSource mediaSource) {
      mediaSources.add(mediaSource);
      return this;
    }

    public ConcatenatingMediaSource2 build() {
      if (mediaSources.isEmpty()) {
        throw new IllegalArgumentException("Must add at least one source to the concatenation.");
      }
      return new ConcatenatingMediaSource2(mediaItem, new ArrayList<>(mediaSources));
    }
  }

  private final MediaItem mediaItem;
  private final List<MediaSource> mediaSources;
  private final Timeline[] childTimelines;
  private final IdentityHashMap<MediaPeriod, Integer> periodOwners = new IdentityHashMap<>();

  private ConcatenatingMediaSource2(MediaItem mediaItem, List<MediaSource> mediaSources) {
    this.mediaItem = mediaItem;
    this.mediaSources = mediaSources;
    this.childTimelines = new Timeline[mediaSources.size()];
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  @Override
  protected void prepareSourceInternal(TransferListener mediaTransferListener) {
    super.prepareSourceInternal(mediaTransferListener);
    for (int i = 0; i < mediaSources.size(); i++) {
      prepareChildSource(i, mediaSources.get(i));
    }
  }

  @Override
  protected void onChildSourceInfoRefreshed(Integer childSourceId, MediaSource mediaSource, Timeline newTimeline) {
    childTimelines[childSourceId] = newTimeline;
    for (Timeline timeline : childTimelines) {
      if (timeline == null) {
        return;
      }
    }
    // This stub reports inside the child's callback; Media3 posts the update to the playback
    // thread's handler.
    refreshSourceInfo(new ConcatenatedTimeline(mediaItem, childTimelines.clone()));
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    List<?> uid = (List<?>) id.periodUid;
    int childIndex = (Integer) uid.get(0);
    MediaPeriod period = mediaSources.get(childIndex)
        .createPeriod(new MediaPeriodId(uid.get(1), id.windowSequenceNumber), allocator, startPositionUs);
    periodOwners.put(period, childIndex);
    return period;
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    Integer childIndex = periodOwners.remove(mediaPeriod);
    mediaSources.get(childIndex).releasePeriod(mediaPeriod);
  }

  @Override
  protected void releaseSourceInternal() {
    super.releaseSourceInternal();
    Arrays.fill(childTimelines, null);
  }

  private static final class ConcatenatedTimeline extends Timeline {
    private final MediaItem mediaItem;
    private final Timeline[] children;
    private final List<Object[]> periods = new ArrayList<>();
    private final long durationUs;
    private final boolean isSeekable;
    private final boolean isDynamic;

    ConcatenatedTimeline(MediaItem mediaItem, Timeline[] children) {
      this.mediaItem = mediaItem;
      this.children = children;
      Window window = new Window();
      Period period = new Period();
      long positionUs = 0;
      boolean seekable = true;
      boolean dynamic = false;
      for (int c = 0; c < children.length; c++) {
        Timeline child = children[c];
        child.getWindow(0, window);
        seekable &= window.isSeekable;
        dynamic |= window.isDynamic;
        for (int p = window.firstPeriodIndex; p <= window.lastPeriodIndex; p++) {
          child.getPeriod(p, period, true);
          periods.add(new Object[] {Arrays.asList(c, period.uid), positionUs, period.durationUs, c});
          if (positionUs != C.TIME_UNSET) {
            positionUs = period.durationUs == C.TIME_UNSET ? C.TIME_UNSET : positionUs + period.durationUs;
          }
        }
      }
      this.durationUs = positionUs;
      this.isSeekable = seekable;
      this.isDynamic = dynamic;
    }

    @Override
    public int getWindowCount() {
      return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
      return window.set(Window.class, mediaItem, null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET,
          isSeekable, isDynamic, null, 0, durationUs, 0, periods.size() - 1, 0);
    }

    @Override
    public int getPeriodCount() {
      return periods.size();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      Object[] entry = periods.get(periodIndex);
      Object uid = setIds ? entry[0] : null;
      return period.set(uid, uid, 0, (Long) entry[2], (Long) entry[1], AdPlaybackState.NONE, false);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      for (int i = 0; i < periods.size(); i++) {
        if (periods.get(i)[0].equals(uid)) {
          return i;
        }
      }
      return C.INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
      return periods.get(periodIndex)[0];
    }
  }
}
