package dev.beltezo.yl_player_android;

/**
 * A session's poster under the name ExoPlayerSession uses; it hands on to HandlerPoster. Kind 0
 * takes (attempt, delayMs) retry reports, any other kind schedules actions (schedule).
 */
public final class SessionCallback implements kotlin.jvm.functions.Function2 {
    public final HandlerPoster poster;

    public SessionCallback(ExoPlayerSession session, int kind) {
        this.poster = new HandlerPoster(session, kind);
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return poster.invoke(first, second);
    }

    /** Runs task on the session's main handler after delayMs. */
    public final void schedule(long delayMs, kotlin.jvm.functions.Function0 task) {
        poster.invoke(delayMs, task);
    }
}
