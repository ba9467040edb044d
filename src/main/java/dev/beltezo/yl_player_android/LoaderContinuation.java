/*
 * Holds the suspended state of PlaybackSession.runOnSession. On resume it saves the result, sets
 * the sign bit of label, and calls runOnSession again with this object, passing null for the other
 * two arguments.
 */
package dev.beltezo.yl_player_android;

public final class LoaderContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public YlSessionIdentity stepState;
    public Object result;
    public int label;
    public final PlaybackSession owner;

    public LoaderContinuation(PlaybackSession owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return PlaybackSession.runOnSession(this.owner, null, null, this);
    }
}
