package E0;

/**
 * A session's video surfaces (R8 merged this holder with other classes). d is the session's own
 * output, whose flag a the session reads; e is the app's surface and f its output identity; g is the
 * surface the player currently draws on; h_2 is a temporary output (a W5.j_2) that holds the
 * player instead of the app surface while set. c is the render time before which frames are not
 * counted when d's flag is set; b says d still has to be released.
 */
public final class r_2 {
    public boolean a;
    public boolean b;
    public long c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object h_2;

    public r_2(W5.j_2 output) {
        this.d = output;
        // Both start set, as nothing in the tree sets them: a lets the own output stand in for
        // the app's surface when that goes (PlayerTask 11), and b releases it with the session.
        this.a = true;
        this.b = true;
    }

    /**
     * Takes the app's surface and its output identity. Unless a temporary output holds the player (or the
     * player already has a surface and keepCurrent is set), the surface goes to attach and
     * becomes the drawn-on surface.
     */
    public final void e(android.view.Surface surface, Object identity, E5.g0_2 attach, boolean keepCurrent) {
        this.e = surface;
        this.f = identity;
        if (this.h_2 != null || keepCurrent && this.g != null) {
            return;
        }
        attach.b(surface);
        this.g = surface;
    }

    /** The name GuardedAttachTask hands the app's surface on by: e. */
    public final void attach(android.view.Surface surface, Object identity, E5.g0_2 attach, boolean keepCurrent) {
        e(surface, identity, attach, keepCurrent);
    }
}
