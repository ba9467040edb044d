package dev.beltezo.yl_player_android;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final DrmSessionManager result;
    public Object resultValue;
    public int resultLabel;

    public ResultContinuation(DrmSessionManager drmSessionManager, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.result = drmSessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Sets the label's high bit before calling awaitLicense again with this object as its
        // state.
        this.resultLabel |= Integer.MIN_VALUE;
        return this.result.awaitLicense(this);
    }
}
