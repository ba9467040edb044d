package dev.beltezo.yl_player_android;

public final class FetchContinuation extends k5.c_2 {

    public FetchContinuation(ParticipantManager owner, k5.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object l(Object result) {
        this.rawResult = result;
        // Sets the sign bit of state before re-entering runWithBudget with this object; the other
        // arguments are null, 0 and false.
        this.state |= 0x80000000;
        return this.owner.runWithBudget(null, 0L, false, null, this);
    }

    public final ParticipantManager owner;
    public Object rawResult;
    public int state;
    public boolean flag;
    public long timeUs;
    public FetchSource source;
    public E5.r_2 result;
    public Throwable lastError;
}
