/*
 * Carries the state of PlaybackSession.sendCommand between suspensions. invokeSuspend records the
 * resumed result, flags resumeFlags and re-enters sendCommand with a null first argument and this
 * continuation.
 */
package dev.beltezo.yl_player_android;

/**
 * Continuation state for {@link PlaybackSession#sendCommand}.
 */
public final class SendCommandContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public String sourceUrl;

    public kotlinx.coroutines.sync.Mutex pending;

    public int index;

    public Object result;

    public int resumeFlags;

    public final PlaybackSession owner;

    public SendCommandContinuation(final PlaybackSession owner, final kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The OR with Integer.MIN_VALUE sets only bit 31 and leaves the lower flag bits intact.
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.owner.sendCommand(null, this);
    }
}
