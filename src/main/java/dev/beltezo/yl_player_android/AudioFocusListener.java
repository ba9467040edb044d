package dev.beltezo.yl_player_android;

import kotlin.Function;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Audio-focus listener bound to the session's onAudioFocus function.
 */
public final class AudioFocusListener implements FunctionAdapter {
    /**
     * The player session this listener applies focus changes to.
     */
    public final PreparedSession session;

    /**
     * @param session player session
     */
    public AudioFocusListener(PreparedSession session) {
        this.session = session;
    }

    @Override
    public Function<?> getFunctionDelegate() {
        // Two listeners for the same session yield equal function references, and equals and
        // hashCode compare exactly these.
        return new FunctionReferenceImpl(1, session, PreparedSession.class, "onAudioFocus",
                "onAudioFocus(Ldev/beltezo/yl_player_android/YlAudioFocusChange;)V", 0);
    }

    /**
     * Applies one audio focus change to the session's state and launches the follow-up job. Ignored
     * once the session is released, when it does not use plugin media, or when there is no prepared
     * session with an identity.
     *
     * @param focusChange the audio focus change
     */
    public void handleFocusChange(YlAudioFocusChange focusChange) {
        PreparedSession player = this.session;
        // All four guards return before focusGeneration is touched, so an ignored change launches no
        // job.
        if (player.released) {
            return;
        }
        if (!player.managesAudioFocus) {
            return;
        }
        PreparedSession prepared = player.prepared;
        if (prepared == null) {
            return;
        }
        YlSessionIdentity ownerIdentity = prepared.identity;
        if (ownerIdentity == null) {
            return;
        }
        // Read before the switch, so the job receives the stall state from before this change.
        boolean wasStalled = player.focusSuspended;
        // Branches on ordinal(), so reordering the YlAudioFocusChange constants changes which
        // state each change applies.
        switch (focusChange.ordinal()) {
            case 0:
                player.playbackSpeed = 1.0;
                player.focusSuspended = false;
                break;
            case 1:
                player.focusSuspended = true;
                player.playbackSpeed = 1.0;
                break;
            case 2:
                player.playbackSpeed = 0.2;
                break;
            case 3:
            case 4:
                player.focusSuspended = false;
                player.playbackSpeed = 1.0;
                player.wantsPlay = false;
                PlaybackController handle = player.currentHandle;
                if (handle != null) {
                    handle.requestedFlag = Boolean.FALSE;
                }
                // The pending id is cleared only when it belongs to this session's owner.
                if (Intrinsics.areEqual(player.autoplayIdentity, ownerIdentity)) {
                    player.autoplayIdentity = null;
                }
                if (player.started) {
                    player.resumeIntent = new Pair(ownerIdentity, Boolean.FALSE);
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Every applied change gets the next version, which the launched job carries together with
        // the change.
        long version =
                1L + player.focusGeneration;
        player.focusGeneration = version;
        BuildersKt.launch(player.commandScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new PlaybackStartJob(
                        player, ownerIdentity, version, focusChange, wasStalled, null));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AudioFocusListener) {
            return getFunctionDelegate().equals(((FunctionAdapter) o).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
