// Stand-in for androidx.media3.exoplayer.source.WrappingMediaSource (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.upstream.Allocator;

public abstract class WrappingMediaSource extends CompositeMediaSource<Void> {
  protected final MediaSource mediaSource;

  protected WrappingMediaSource(MediaSource mediaSource) {
    this.mediaSource = mediaSource;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaSource.getMediaItem();
  }

  @Override
  protected final void prepareSourceInternal(TransferListener mediaTransferListener) {
    super.prepareSourceInternal(mediaTransferListener);
    // The child is prepared at once, with no overridable no-argument prepareSourceInternal hook in
    // between as Media3 has.
    prepareChildSource(null, mediaSource);
  }

  @Override
  protected final void onChildSourceInfoRefreshed(Void childSourceId, MediaSource mediaSource,
      Timeline newTimeline) {
    onChildSourceInfoRefreshed(newTimeline);
  }

  protected void onChildSourceInfoRefreshed(Timeline newTimeline) {
    refreshSourceInfo(newTimeline);
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return mediaSource.createPeriod(id, allocator, startPositionUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    mediaSource.releasePeriod(mediaPeriod);
  }
}
