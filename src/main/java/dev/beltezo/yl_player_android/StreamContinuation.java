package dev.beltezo.yl_player_android;

public final class StreamContinuation extends k5.c_2 {
    public PlayerBridge2 flowState;
    public long offset;
    public Object result;
    public YlSessionIdentity stepState;
    public int label;
    public final PlaybackSession3 owner;

    public StreamContinuation(PlaybackSession3 owner, k5.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /**
     * Stores the resumed value and sets the sign bit of label, then re-enters syncPlayback with
     * this same continuation.
     */
    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncPlayback(null, this);
    }
}
