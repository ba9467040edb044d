/*
 * Carries one suspended play call of a PlaybackSession between its suspension points.
 * invokeSuspend records in result the value play resumes with, then hands this same object back to
 * session.play. The saved fields, including the mutex and the prepared source, travel with the
 * call rather than living on the session.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * This holds play's suspended locals (the L$ and I$ fields) and its resume state for one
 * PlaybackSession.
 */
public final class PlayContinuation extends ContinuationImpl {
    public E4.r0_2 L$0;
    public kotlinx.coroutines.sync.Mutex L$1;
    public PreparedSource L$2;
    public PlaybackRequest L$3;
    public int I$0;
    public int I$1;
    public Object result;
    public final PlaybackSession session;
    public int state;

    public PlayContinuation(PlaybackSession session, ContinuationImpl continuation) {
        super(continuation);
        this.session = session;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of state is set before play is re-entered with this same continuation and a
        // null request.
        this.state |= Integer.MIN_VALUE;
        return this.session.play(null, this);
    }
}
