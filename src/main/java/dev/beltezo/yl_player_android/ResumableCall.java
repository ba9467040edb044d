package dev.beltezo.yl_player_android;

public final class ResumableCall extends k5.c_2 {
    public final ParticipantManager owner;
    public Object result;
    public int label;
    public E5.F_2 job;
    public PlaybackController call;
    public Throwable failure;
    public int savedInt;
    public long startTime;

    public ResumableCall(ParticipantManager owner, k5.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Sets the high bit of label before re-entering launchParticipant with this object. That
        // lets the call tell a resumption apart from a first entry.
        this.label |= Integer.MIN_VALUE;
        return this.owner.launchParticipant(null, null, null, this);
    }
}
