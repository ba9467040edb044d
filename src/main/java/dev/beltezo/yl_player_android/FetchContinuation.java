/*
 * Resumption object for a suspended ParticipantManager.runWithBudget call: its public fields keep
 * that call's working values across suspension, and invokeSuspend re-enters runWithBudget with
 * this object as the continuation.
 */
package dev.beltezo.yl_player_android;

public final class FetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public FetchContinuation(ParticipantManager owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The value received on resume is kept in rawResult, and the top bit of state is set
        // before the owner is re-entered.
        this.rawResult = result;
        this.state |= 0x80000000;
        return this.owner.runWithBudget(null, 0L, false, null, this);
    }

    public final ParticipantManager owner;
    public Object rawResult;
    public int state;
    public boolean flag;
    public long timeUs;
    public FetchSource source;
    public kotlinx.coroutines.CompletableDeferred result;
    public Throwable lastError;
}
