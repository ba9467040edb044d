/*
 * Runs a session's delayed stop after a focus loss, choosing the job by kind.
 */
package tasks;

import dev.beltezo.yl_player_android.FocusState;
import dev.beltezo.yl_player_android.ExoPlayerSession;

/**
 * The plugin's Runnables on one receiver, in one class; kind picks the job. Kind
 * 15 is posted by ExoPlayerSession 3000 ms after a transient focus loss: if focus is still lost, the
 * session stops so its decoders go; focus coming back rebuilds it (startPlayback).
 */
public final class FocusLossTask implements Runnable {
    public final int kind;
    public final Object receiver;

    public FocusLossTask(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15:
                ExoPlayerSession session = (ExoPlayerSession) this.receiver;
                // All three checks run when the task fires, not when it was posted, so a session
                // that was disposed or released during the wait is left alone. So is a session
                // whose focus is no longer suspended.
                if (!session.disposed && !session.released && ((FocusState) session.audioFocus.state).focusSuspended) {
                    session.stopPlayback();
                }
                return;
            default:
                // Any kind other than 15 throws as soon as the task runs.
                throw new IllegalStateException("FocusLossTask kind " + this.kind);
        }
    }
}
