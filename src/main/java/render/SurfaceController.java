/*
 * Keeps a session's surface references in public fields, which their holders read and write
 * directly. The attach method decides whether the app's new surface goes to the player now or is
 * only recorded.
 */
package render;

/**
 * A session's video surfaces. ownOutput is the session's own output, whose flag a the session reads;
 * appSurface is the app's surface and appOutput its output identity; currentSurface is the
 * surface the player currently draws on; temporaryOutput is a temporary output (a PlaceholderOutput) that holds the
 * player instead of the app surface while set. frameCutoffMs is the render time before which frames are not
 * counted when ownOutput's flag is set; releaseOwnOutput says ownOutput still has to be released.
 */
public final class SurfaceController {
    public boolean reattachAllowed;
    public boolean releaseOwnOutput;
    public long frameCutoffMs;
    public Object ownOutput;
    public Object appSurface;
    public Object appOutput;
    public Object currentSurface;
    public Object temporaryOutput;

    public SurfaceController(render.PlaceholderOutput output) {
        this.ownOutput = output;
        // Both start set, as nothing in the tree sets them: reattachAllowed lets the own output stand in for
        // the app's surface when that goes (PlayerTask 11), and releaseOwnOutput releases it with the session.
        this.reattachAllowed = true;
        this.releaseOwnOutput = true;
    }

    /**
     * Takes the app's surface and its output identity. Unless a temporary output holds the player (or the
     * player already has a surface and keepCurrent is set), the surface goes to attach and
     * becomes the drawn-on surface.
     */
    public final void attach(android.view.Surface surface, Object identity, actions.MethodReference attach, boolean keepCurrent) {
        // Recorded before the early return, so the latest app surface and identity are kept even
        // when nothing is attached.
        this.appSurface = surface;
        this.appOutput = identity;
        // && binds tighter than ||, so a set temporaryOutput always skips attaching, while
        // keepCurrent skips it only when a surface is already current. For example, keepCurrent
        // true with no current surface still attaches.
        if (this.temporaryOutput != null || keepCurrent && this.currentSurface != null) {
            return;
        }
        attach.call(surface);
        this.currentSurface = surface;
    }
}
