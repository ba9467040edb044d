/*
 * Keeps PlayerImpl.withLock's suspended state: the owner, the block kept as callback, the
 * delivered value and the label. On resumption withLock is re-entered with a null block, so the
 * re-entered call has only this object's fields to go on.
 */
package dev.beltezo.yl_player_android;

public final class WithLockContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public kotlin.jvm.functions.Function0 callback;
    public final PlayerImpl owner;

    public WithLockContinuation(PlayerImpl owner, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label, then re-enters withLock with this continuation and the
        // stored result.
        this.label |= Integer.MIN_VALUE;
        return this.owner.withLock(null, this);
    }
}
