package dev.beltezo.yl_player_android;

public final class StreamContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public PlaybackEngine flowState;
    public long offset;
    public Object result;
    public YlSessionIdentity stepState;
    public int label;
    public final PlaybackSession owner;

    public StreamContinuation(PlaybackSession owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    /**
     * Stores the resumed value and sets the sign bit of label, then re-enters startPlayback with
     * this same continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.startPlayback(null, this);
    }
}
