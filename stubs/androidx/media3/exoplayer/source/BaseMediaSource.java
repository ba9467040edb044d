// Stand-in for androidx.media3.exoplayer.source.BaseMediaSource (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.analytics.PlayerId;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseMediaSource implements MediaSource {
  private final ArrayList<MediaSourceCaller> mediaSourceCallers = new ArrayList<>(1);
  /**
   * This stub has no addEventListener, so dispatchers built on this list reach no listener; Media3
   * adds listeners together with a handler and posts events on it.
   */
  private final CopyOnWriteArrayList<MediaSourceEventListener> eventListeners =
      new CopyOnWriteArrayList<>();
  private Timeline timeline;
  private PlayerId playerId;

  protected abstract void prepareSourceInternal(TransferListener mediaTransferListener);

  protected abstract void releaseSourceInternal();

  /** Reports a new timeline to every caller that prepared this source. */
  protected final void refreshSourceInfo(Timeline timeline) {
    this.timeline = timeline;
    for (MediaSourceCaller caller : new ArrayList<>(mediaSourceCallers)) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(
      MediaPeriodId mediaPeriodId) {
    return new MediaSourceEventListener.EventDispatcher(eventListeners, 0, mediaPeriodId);
  }

  protected final PlayerId getPlayerId() {
    return playerId;
  }

  @Override
  public final void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener,
      PlayerId playerId) {
    mediaSourceCallers.add(caller);
    if (mediaSourceCallers.size() == 1) {
      this.playerId = playerId;
      prepareSourceInternal(mediaTransferListener);
    } else if (timeline != null) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  @Override
  public final void releaseSource(MediaSourceCaller caller) {
    mediaSourceCallers.remove(caller);
    if (mediaSourceCallers.isEmpty()) {
      timeline = null;
      playerId = null;
      releaseSourceInternal();
    }
  }
}
