// Stand-in for androidx.media3.exoplayer.trackselection.TrackSelector (Media3); only what this project and the stand-in use.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.exoplayer.Renderer;

public abstract class TrackSelector {

  public interface InvalidationListener {
    void onTrackSelectionsInvalidated();
  }

  private InvalidationListener listener;

  public void init(InvalidationListener listener) {
    this.listener = listener;
  }

  protected final void invalidate() {
    if (listener != null) {
      listener.onTrackSelectionsInvalidated();
    }
  }

  protected final void invalidateForRendererCapabilitiesChange(Renderer renderer) {
    // Media3 calls the listener's renderer-capabilities hook here; this stub invalidates all
    // selections instead.
    invalidate();
  }
}
