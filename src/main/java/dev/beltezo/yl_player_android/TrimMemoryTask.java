/*
 * Runs on a PlayerImpl when a trim-memory level arrives and chooses by threshold between doing
 * nothing, a lighter PlayerTask and a full release of the current ExoPlayerSession. Example: level
 * 3 does nothing, level 15 is at least 5 but below 20 so only PlayerTask kind 6 runs, and level 80
 * releases.
 */
package dev.beltezo.yl_player_android;

/**
 * level is a trim-memory level. Below 5 nothing runs, from 5 to 19 only the lighter task runs, and
 * from 20 the session is released.
 */
public final class TrimMemoryTask implements kotlin.jvm.functions.Function0 {
    public final PlayerImpl session;
    public final int level;

    public TrimMemoryTask(int level, PlayerImpl session) {
        this.level = level;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        PlayerImpl session = this.session;
        // A fresh PlayerTask of kind 6 is built on each call, but it is run only in the middle
        // band.
        PlayerTask lightAction = new PlayerTask(6, session);
        int level = this.level;
        // From level 20 the session is released; from level 5 only the lighter action runs.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // A null or disposed session is skipped. The session is released with UI_HIDDEN before
            // playback stops.
            ExoPlayerSession playerSession = session.session;
            // session.session is read once into a local, so the null check and both calls see the
            // same object.
            if (playerSession != null && !playerSession.disposed) {
                playerSession.lifecycle.release(ReleaseReason.UI_HIDDEN);
                playerSession.stopPlayback();
            }
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            lightAction.invoke();
        }
        return unit;
    }
}
