/*
 * Carries a suspended call of PlayerImpl.fetchInitialState across its resumption. invokeSuspend
 * stores the value the call was resumed with, sets the sign bit of resumeFlags, and calls
 * fetchInitialState again with this same object so it can continue where it stopped.
 */
package dev.beltezo.yl_player_android;

/**
 * Continuation state for {@link PlayerImpl#fetchInitialState}.
 */
public final class PlayerInitialStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    /**
     * Holds the resume state that PlayerImpl.fetchInitialState reads back when it is re-entered
     * with this object.
     */
    public int resumeFlags;

    /**
     * The value or failure the suspended call was resumed with, read back by fetchInitialState.
     */
    public Object result;

    /**
     * The player whose fetchInitialState this object resumes.
     */
    public final PlayerImpl owner;

    public PlayerInitialStateContinuation(final PlayerImpl owner, final kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        // The caller's continuation is passed up, so it is resumed with fetchInitialState's result
        // once that completes.
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The result is stored and the sign bit is set before fetchInitialState is called again
        // with this object.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.fetchInitialState(this);
    }
}
