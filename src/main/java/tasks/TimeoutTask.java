/*
 * Enforces a deadline on an RTMP session by marking the session timed out and closing its socket,
 * all under the session's lock.
 */
package tasks;

import dev.beltezo.yl_player_android.RtmpSession;

/**
 * A timer task chosen by kind. Kind 16, the only one used, is an RTMP session's deadline: once it
 * has passed, the session is marked timed out and its socket closed, so a blocked read fails and
 * checkState reports TIMED_OUT, or STOPPED while playing.
 */
public final class TimeoutTask implements Runnable {
    public final int kind;
    public final Object target;

    public TimeoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        RtmpSession session = (RtmpSession) this.target;
        // The check and the close run under one lock on the session, so nothing else synchronized
        // on it can change closed or deadlineNanos in between.
        synchronized (session) {
            // A timer that was cancelled, paused or re-armed after it started finds no deadline or
            // a later one, and does nothing. A closed session reports its close instead.
            if (session.closed || System.nanoTime() < session.deadlineNanos) {
                return;
            }
            session.timedOut = true;
            session.closeSocket();
        }
    }
}
