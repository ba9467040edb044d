/*
 * Pairs a state value with an int kind. The constructor fills value only for kind 11, with an
 * empty IdentityHashMap, and leaves it null for every other kind.
 */
package util;

/**
 * A state holder of the plugin; value holds the state. Kind 10 is
 * ExoPlayerSession's pause time (a Long, null when not paused while playing). Kind 11 is an
 * identity set of track groups (an IdentityHashMap), read and written under this holder's lock.
 */
public final class StateHolder {
    public final int kind;
    public Object value;

    public StateHolder(int kind, boolean flag) {
        this.kind = kind;
        if (kind == 11) {
            this.value = new java.util.IdentityHashMap();
        }
    }
}
