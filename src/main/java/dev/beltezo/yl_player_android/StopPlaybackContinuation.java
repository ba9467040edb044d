/*
 * Carries the suspended state of PlaybackSession.stopPlayback: the session it resumes, the value
 * delivered on resumption and the flags word. When resumed, invokeSuspend records the value and
 * calls stopPlayback again with this same object, so stopPlayback picks up from the saved flags
 * instead of starting over.
 */
package dev.beltezo.yl_player_android;

/**
 * Continuation state for {@link PlaybackSession#stopPlayback}.
 */
public final class StopPlaybackContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    /**
     * Holds the resume state that stopPlayback reads back when it is re-entered with this object.
     */
    public int resumeFlags;

    public Object result;

    public final PlaybackSession owner;

    public StopPlaybackContinuation(final PlaybackSession owner, final kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The result is stored and the sign bit is set before stopPlayback runs again with this
        // object.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.stopPlayback(this);
    }
}
