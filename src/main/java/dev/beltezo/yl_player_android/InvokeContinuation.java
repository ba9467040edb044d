/*
 * Holds the resumption state of ParticipantManager.ensureConnected: invokeSuspend stores the
 * result and calls ensureConnected again with null for the other arguments and itself as the
 * continuation.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InvokeContinuation extends ContinuationImpl {
    public final /* synthetic */ ParticipantManager owner;
    public PlaybackController cachedState;
    public Object result;
    public int labelBits;

    public InvokeContinuation(ParticipantManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of labelBits is set before re-entering ensureConnected, on every
        // resumption.
        this.labelBits |= Integer.MIN_VALUE;
        return ParticipantManager.ensureConnected(this.owner, null, null, null, this);
    }
}
