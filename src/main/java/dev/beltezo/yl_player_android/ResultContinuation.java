/*
 * Resumes DrmSessionManager.awaitLicense: invokeSuspend saves the resumed result, sets the sign
 * bit of label to flag a resumption, and calls awaitLicense again with this same continuation.
 */
package dev.beltezo.yl_player_android;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final DrmSessionManager owner;
    public Object result;
    public int label;

    public ResultContinuation(DrmSessionManager owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitLicense(this);
    }
}
