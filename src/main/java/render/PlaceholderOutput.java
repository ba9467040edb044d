package render;

/**
 * An output a session owns itself: a placeholder surface (secure when asked) that takes the
 * player's frames while no app surface may. a is the flag its holders set on it, d the geometry
 * (or callbacks) of the surface it stands for; d() releases the placeholder surface once.
 */
public final class PlaceholderOutput {
    public boolean a;
    public Object c;
    public Object d;

    public PlaceholderOutput(android.content.Context context, boolean secure) {
        this.c = androidx.media3.exoplayer.video.PlaceholderSurface.newInstance(context, secure);
    }

    public final void d() {
        Object surface = this.c;
        this.c = null;
        if (surface != null) {
            ((android.view.Surface) surface).release();
        }
    }
}
