/*
 * Wraps a Media3 placeholder surface so that it is released at most once.
 */
package render;

/**
 * An output a session owns itself: a placeholder surface (secure when asked) that takes the
 * player's frames while no app surface may. a is the flag its holders set on it, output the geometry
 * (or callbacks) of the surface it stands for; release() releases the placeholder surface once.
 */
public final class PlaceholderOutput {
    public boolean a;
    public Object surface;
    public Object output;

    public PlaceholderOutput(android.content.Context context, boolean secure) {
        this.surface = androidx.media3.exoplayer.video.PlaceholderSurface.newInstance(context, secure);
    }

    public final void release() {
        // The field is cleared before the release, so a second call finds null and does nothing.
        Object placeholder = this.surface;
        this.surface = null;
        if (placeholder != null) {
            ((android.view.Surface) placeholder).release();
        }
    }
}
