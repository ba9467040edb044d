// Runnables of the project and of Media3 in one class: kind 2 is Media3's audio-underrun event of AudioRendererEventListener.EventDispatcher, built by app.media.bridge.MultiCallback (only its constructor); kind 1 is HandlerPoster's retry report to ExoPlayerSession.
package tasks;

public final class RetryReportTask implements Runnable {
    public final Object target;
    /**
     * value is the int argument handed to recordRetry for kind 1.
     */
    public final int value;
    public final long first;
    public final long second;
    public final int kind;

    /**
     * Only stores its values; a wrong kind or target shows up only when the task runs.
     */
    public RetryReportTask(Object target, int value, long first, long second, int kind) {
        this.target = target;
        this.value = value;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 1 does work; a kind 1 target that is not the session throws
        // ClassCastException.
        if (kind == 1) {
            // HandlerPoster's retry report on the session's main thread: attempt, delay, time.
            ((dev.beltezo.yl_player_android.ExoPlayerSession) target).recordRetry(value, first, second);
            return;
        }
        throw new UnsupportedOperationException("Media3's event dispatch is not run in this project");
    }
}
