/*
 * Function2 adapter that schedules work on an ExoPlayerSession's main handler. Kind 0 posts a
 * retry report carrying an int, a long and an elapsed-realtime reading. Any other kind posts the
 * given action after the given delay in milliseconds. Both return Unit.
 */
package dev.beltezo.yl_player_android;

import android.os.SystemClock;

public final class HandlerPoster implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final ExoPlayerSession player;

    public HandlerPoster(ExoPlayerSession player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                int intValue = (Integer) first;
                long longValue = (Long) second;
                // The clock is read when invoke runs, before posting, so the report carries the
                // call time rather than the later moment the handler runs it.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ExoPlayerSession playbackSession = this.player;
                playbackSession.mainHandler.post(new tasks.RetryReportTask(playbackSession, intValue, longValue, elapsedRealtime, 1));
                break;
            default:
                long delayMs = (Long) first;
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "action");
                this.player.mainHandler.postDelayed(new ActionRunnable(action, 1), delayMs);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
