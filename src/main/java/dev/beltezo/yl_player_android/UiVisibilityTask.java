package dev.beltezo.yl_player_android;

/**
 * mode is a level. Below 5 nothing runs, from 5 to 19 only the lighter task runs, and from 20 the
 * session is released.
 */
public final class UiVisibilityTask implements kotlin.jvm.functions.Function0 {
    public final PlayerImpl session;
    public final int mode;

    public UiVisibilityTask(int mode, PlayerImpl session) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        PlayerImpl playerImpl = this.session;
        PlayerTask lightAction = new PlayerTask(6, playerImpl);
        int i = this.mode;
        // From level 20 the session is released; from level 5 only the lighter action runs.
        if (i >= 20) {
            // A null or disposed session is skipped. The session is released with UI_HIDDEN before
            // playback stops.
            ExoPlayerSession playerSession = playerImpl.session;
            if (playerSession != null && !playerSession.disposed) {
                playerSession.lifecycle.release(ReleaseReason.UI_HIDDEN);
                playerSession.stopPlayback();
            }
        } else if (i >= 5) {
            lightAction.invoke();
        }
        return unit;
    }
}
