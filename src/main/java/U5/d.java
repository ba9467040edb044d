package U5;

/**
 * A state holder of the plugin (R8 merged several into one class); z holds the state. Kind 10 is
 * ExoPlayerSession's pause time (a Long, null when not paused while playing). Kind 11 is an
 * identity set of track groups (an IdentityHashMap), read and written under this holder's lock.
 */
public final class d {
    public final int kind;
    public Object z;

    public d(int kind, boolean flag) {
        this.kind = kind;
        if (kind == 11) {
            this.z = new java.util.IdentityHashMap();
        }
    }
}
