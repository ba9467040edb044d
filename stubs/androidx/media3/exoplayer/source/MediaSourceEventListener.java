// Stand-in for androidx.media3.exoplayer.source.MediaSourceEventListener (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.source;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {

  /**
   * Media3's callbacks take a MediaLoadData instead of bare data and track types.
   */
  default void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, int dataType, int trackType) {}

  default void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, int dataType) {}

  default void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, int dataType) {}

  default void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo, int dataType, IOException error, boolean wasCanceled) {}

  /** Sends load events to the listeners added to a source. */
  class EventDispatcher {
    public final int windowIndex;
    public final MediaSource.MediaPeriodId mediaPeriodId;
    private final CopyOnWriteArrayList<MediaSourceEventListener> listeners;

    public EventDispatcher(CopyOnWriteArrayList<MediaSourceEventListener> listeners,
        int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
      this.listeners = listeners;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
    }

    public void loadStarted(LoadEventInfo loadEventInfo, int dataType, int retryCount) {
      // This stub calls listeners on the caller's thread; Media3 posts each event to the handler
      // registered with its listener.
      for (MediaSourceEventListener listener : listeners) {
        listener.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, dataType, retryCount);
      }
    }

    public void loadCompleted(LoadEventInfo loadEventInfo, int dataType) {
      for (MediaSourceEventListener listener : listeners) {
        listener.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, dataType);
      }
    }

    public void loadCanceled(LoadEventInfo loadEventInfo, int dataType) {
      for (MediaSourceEventListener listener : listeners) {
        listener.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, dataType);
      }
    }

    public void loadError(LoadEventInfo loadEventInfo, int dataType, IOException error,
        boolean wasCanceled) {
      for (MediaSourceEventListener listener : listeners) {
        listener.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, dataType, error, wasCanceled);
      }
    }
  }
}
