/*
 * Runs a posted recovery step for a session after clearing the session's record of that task.
 */
package tasks;

/**
 * The plugin's Runnables on a receiver and one value, in one class; kind picks the
 * job. Kind 15 is ExoPlayerSession's posted reconnect: the posting is done, then the task runs.
 */
public final class RecoveryTask implements Runnable {
    public final Object receiver;
    public final int kind;
    public final Object arg;

    public RecoveryTask(Object receiver, int kind, Object arg) {
        this.receiver = receiver;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15:
                dev.beltezo.yl_player_android.ExoPlayerSession session = (dev.beltezo.yl_player_android.ExoPlayerSession) this.receiver;
                // The record is cleared only while it still points to this task, so a newer task
                // scheduled meanwhile stays recorded; the step runs either way.
                if (session.scheduledRecovery == this) {
                    session.scheduledRecovery = null;
                }
                ((Runnable) this.arg).run();
                return;
            default:
                throw new IllegalStateException("RecoveryTask kind " + this.kind);
        }
    }
}
