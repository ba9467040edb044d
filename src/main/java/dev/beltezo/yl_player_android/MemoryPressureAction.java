package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Per-session action for a trim-memory or low-memory callback. From level 20 on the session state is
 * reset first; the level is then dispatched to the session's targets.
 */
public final class MemoryPressureAction implements Function1 {
    /**
     * The trim-memory level forwarded from the host callback, or 80 for a low-memory callback.
     */
    public final int level;

    public MemoryPressureAction(int level) {
        this.level = level;
    }

    /**
     * @param session the target session
     */
    @Override
    public Object invoke(Object session) {
        PlaybackSession player = (PlaybackSession) session;
        // Same threshold as the host's own disposed check, so sessions reset exactly when the host
        // is marked disposed. Every level, below 20 too, is dispatched afterwards.
        if (level >= 20) {
            player.enterBackground();
        }
        player.forEachPlayer(new TrimMemoryJob(level, null));
        return Unit.INSTANCE;
    }
}
