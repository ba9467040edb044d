package dev.beltezo.yl_player_android;

public final class ResultContinuation extends k5.c_2 {
    public final DrmSessionManager result;
    public Object resultValue;
    public int resultLabel;

    public ResultContinuation(DrmSessionManager drmSessionManager, k5.c_2 continuation) {
        super(continuation);
        this.result = drmSessionManager;
    }

    @Override
    public final Object l(Object obj) {
        this.resultValue = obj;
        // Sets the label's high bit before calling awaitLicense again with this object as its
        // state.
        this.resultLabel |= Integer.MIN_VALUE;
        return this.result.awaitLicense(this);
    }
}
