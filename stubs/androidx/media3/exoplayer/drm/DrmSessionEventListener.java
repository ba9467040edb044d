// Stand-in for androidx.media3.exoplayer.drm.DrmSessionEventListener (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.drm;

import androidx.media3.common.util.Consumer;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DrmSessionEventListener {

  default void onDrmSessionAcquired(int state) {}

  default void onDrmKeysLoaded() {}

  default void onDrmSessionManagerError(Exception error) {}

  default void onDrmSessionReleased() {}

  /** Sends DRM events to the listeners added to it. */
  class EventDispatcher {
    private final CopyOnWriteArrayList<DrmSessionEventListener> listeners =
        new CopyOnWriteArrayList<>();

    /**
     * This stub takes no Handler, and dispatch calls each listener at once on the calling thread,
     * whereas Media3 posts each event to the Handler given with its listener.
     */
    public void addEventListener(DrmSessionEventListener listener) {
      listeners.add(listener);
    }

    public void dispatch(Consumer<DrmSessionEventListener> event) {
      for (DrmSessionEventListener listener : listeners) {
        event.accept(listener);
      }
    }

    public void drmSessionAcquired(int state) {
      dispatch(listener -> listener.onDrmSessionAcquired(state));
    }

    public void drmSessionManagerError(Exception error) {
      dispatch(listener -> listener.onDrmSessionManagerError(error));
    }

    public void drmSessionReleased() {
      dispatch(DrmSessionEventListener::onDrmSessionReleased);
    }
  }
}
