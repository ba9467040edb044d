package dev.beltezo.yl_player_android;

/**
 * Continuation state for {@link PlaybackSession#sendCommand}.
 */
public final class PlayerContinuationD extends k5.c_2 {

    public String sourceUrl;

    /**
     * sourceUrl, pending and index are stored on this object together with the result.
     */
    public M5.a_2 pending;

    public int index;

    public Object result;

    public int resumeFlags;

    public final PlaybackSession owner;

    public PlayerContinuationD(final PlaybackSession owner, final k5.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(final Object result) {
        this.result = result;
        this.resumeFlags |= Integer.MIN_VALUE;
        // On resume sendCommand gets null as its first argument and this object as its
        // continuation.
        return this.owner.sendCommand(null, this);
    }
}
