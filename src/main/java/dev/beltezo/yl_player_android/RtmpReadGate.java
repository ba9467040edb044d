package dev.beltezo.yl_player_android;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds RTMP reading while the session does not want data. Readers register as listeners; paused,
 * listeners and closed are read and written under this gate's lock.
 */
public final class RtmpReadGate {
    public boolean paused;
    public boolean closed;
    public final Set listeners = new LinkedHashSet();

    public final synchronized void close() {
        closed = true;
        paused = false;
        for (Object listener : new java.util.ArrayList(listeners)) {
            ((ReadGateListener) listener).onPausedChanged(false);
        }
        listeners.clear();
    }
}
