/*
 * Casts its argument to PlaybackSession and, by kind, calls enterBackground or enterForeground on
 * it; every kind returns Unit.
 */
package actions;

import dev.beltezo.yl_player_android.PlaybackSession;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Per-session action for an activity lifecycle callback: 16 when the last activity stops, 17 when
 * the first one starts, 18 on a configuration change.
 */
public final class SessionAction implements Function1 {
    public final int kind;

    public SessionAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object session) {
        // The cast happens before the switch, so an argument that is not a PlaybackSession fails
        // with ClassCastException even for a kind that changes nothing.
        PlaybackSession player = (PlaybackSession) session;
        switch (kind) {
            case 16:
                player.enterBackground();
                break;
            case 17:
                player.enterForeground();
                break;
            default:
                // 18 (configuration change) leaves the session as it is.
                break;
        }
        return Unit.INSTANCE;
    }
}
