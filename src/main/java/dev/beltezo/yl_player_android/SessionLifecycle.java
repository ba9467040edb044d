package dev.beltezo.yl_player_android;

/** A session's lifecycle (ExoPlayerSession.lifecycle): its audio focus and play intent, told why playback goes. */
public final class SessionLifecycle {
    public final ExoPlayerSession session;

    public SessionLifecycle(ExoPlayerSession session) {
        this.session = session;
    }

    /** The reason goes to the session's audio focus as the lifecycle event of the same name. */
    public final ReleaseStrategy release(ReleaseReason reason) {
        return session.audioFocus.onEvent(LifecycleEvent.valueOf(reason.name()));
    }
}
