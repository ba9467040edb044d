package dev.beltezo.yl_player_android;

public final class SuspendContinuation2 extends k5.c_2 {
    public int state;
    public Object result;
    public s5.a_2 callback;
    public final PlayerImpl owner;

    public SuspendContinuation2(PlayerImpl playerImpl, i5.c_2 completion) {
        super(completion);
        this.owner = playerImpl;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Sets the sign bit of state, then re-enters withLock with this continuation and the
        // stored result.
        this.state |= Integer.MIN_VALUE;
        return this.owner.withLock(null, this);
    }
}
