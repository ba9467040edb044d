package dev.beltezo.yl_player_android;

public final class SuspendContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int state;
    public Object result;
    public kotlin.jvm.functions.Function0 callback;
    public final PlayerImpl owner;

    public SuspendContinuation2(PlayerImpl playerImpl, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.owner = playerImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of state, then re-enters withLock with this continuation and the
        // stored result.
        this.state |= Integer.MIN_VALUE;
        return this.owner.withLock(null, this);
    }
}
