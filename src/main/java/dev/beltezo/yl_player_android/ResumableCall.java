/*
 * Holds the suspended state of ParticipantManager.launchParticipant between resumptions.
 * invokeSuspend stores the resume value and sets the high bit of label, then calls
 * launchParticipant again with null arguments and this object as its continuation.
 */
package dev.beltezo.yl_player_android;

public final class ResumableCall extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final ParticipantManager owner;
    public Object result;
    public int label;
    public kotlinx.coroutines.Deferred job;
    public PlaybackController call;
    public Throwable failure;
    public int savedInt;
    public long startTime;

    public ResumableCall(ParticipantManager owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.launchParticipant(null, null, null, this);
    }
}
