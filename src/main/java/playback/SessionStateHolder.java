/*
 * Kind 8 starts with state null, so its first FocusEvent must be PLAY or DISPOSE, because the
 * other cases read the previous state; the other kinds start with a new AtomicLong. Both onEvent
 * methods lock the holder, and the lifecycle overload calls the focus one while holding that lock,
 * which works because Java monitors are reentrant. Each transition replaces state with a new
 * FocusState rather than changing the old one.
 */
package playback;

import dev.beltezo.yl_player_android.FocusDecision;
import dev.beltezo.yl_player_android.FocusEvent;
import dev.beltezo.yl_player_android.FocusState;
import dev.beltezo.yl_player_android.LifecycleEvent;
import dev.beltezo.yl_player_android.ReleaseStrategy;

/**
 * A state holder of the plugin; state holds the state. Kind 8 is a
 * session's audio focus: state is its FocusState and onEvent moves it on a FocusEvent and says what the
 * session does next. The other kinds count bytes loaded: state is an AtomicLong.
 */
public final class SessionStateHolder {
    public final int kind;
    public final boolean flag;
    public Object state;

    public SessionStateHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        if (kind != 8) {
            this.state = new java.util.concurrent.atomic.AtomicLong();
        }
    }

    /**
     * PLAY wants playback and FOCUS_GAIN ends a suspension: playback is rebuilt when it is still
     * wanted. A transient loss while playback is wanted suspends it, keeping resources. A user
     * pause drops the wish to play and any suspension. DISPOSE releases.
     */
    public final synchronized FocusDecision onEvent(FocusEvent event) {
        FocusState state = (FocusState) this.state;
        switch (event) {
            case PLAY:
                this.state = new FocusState(true, false, true, false);
                return FocusDecision.NONE;
            case FOCUS_GAIN:
                this.state = new FocusState(state.playWhenReady, false, true, false);
                // After PLAY and then FOCUS_TRANSIENT_LOSS, the state wants playback and is
                // suspended, so FOCUS_GAIN answers REBUILD_IF_INTENDED; with a USER_PAUSE in
                // between, it answers NONE.
                return state.focusSuspended && state.playWhenReady ? FocusDecision.REBUILD_IF_INTENDED : FocusDecision.NONE;
            case FOCUS_TRANSIENT_LOSS:
                // A loss while playback is not wanted changes nothing, not even hasFocus.
                if (!state.playWhenReady) {
                    return FocusDecision.NONE;
                }
                this.state = new FocusState(true, true, false, false);
                return FocusDecision.PAUSE_KEEP_RESOURCES;
            case USER_PAUSE:
                this.state = new FocusState(false, false, state.hasFocus, false);
                return FocusDecision.NONE;
            default:
                // DISPOSE and any other FocusEvent land here: each one releases and leaves a state
                // with only its fourth flag set.
                this.state = new FocusState(false, false, false, true);
                return FocusDecision.RELEASE;
        }
    }

    /**
     * The player's commands (PlayerTask) as focus events: a user play is PLAY, a return to the
     * foreground ends a suspension like FOCUS_GAIN, and hiding the UI leaves the state as it is, so
     * the intent to play survives the stop that follows. The answer is the decision of the same name.
     */
    public final synchronized ReleaseStrategy onEvent(LifecycleEvent event) {
        FocusDecision decision;
        switch (event) {
            case USER_PLAY:
                decision = onEvent(FocusEvent.PLAY);
                break;
            case USER_PAUSE:
                decision = onEvent(FocusEvent.USER_PAUSE);
                break;
            case FOCUS_TRANSIENT_LOSS:
                decision = onEvent(FocusEvent.FOCUS_TRANSIENT_LOSS);
                break;
            case FOREGROUND:
                decision = onEvent(FocusEvent.FOCUS_GAIN);
                break;
            default:
                decision = FocusDecision.NONE;
                break;
        }
        // valueOf needs a ReleaseStrategy constant named like each decision that can reach it
        // (NONE, REBUILD_IF_INTENDED, PAUSE_KEEP_RESOURCES) and would throw
        // IllegalArgumentException otherwise. RELEASE cannot come from these four events.
        return decision == FocusDecision.RELEASE ? ReleaseStrategy.DISPOSE : ReleaseStrategy.valueOf(decision.name());
    }
}
