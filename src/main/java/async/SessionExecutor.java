/*
 * One class stands in for several operations, picked by kind; each method switches on kind, casts
 * receiver to the type that kind expects, and throws IllegalStateException for any other kind.
 * execute serves only kind 5 and removeSession only kind 0, so an instance is usable for just one
 * of the two methods.
 */
package async;

/**
 * The plugin's executors on a receiver, in one class; kind picks the thread. Kind
 * 5 runs work on ExoPlayerSession's main handler.
 */
public final class SessionExecutor implements java.util.concurrent.Executor {
    public final int kind;
    public final Object receiver;

    public SessionExecutor(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.kind) {
            // Handler.post queues the command, so it runs later on the handler's thread even when
            // execute is called from that thread.
            case 5:
                ((dev.beltezo.yl_player_android.ExoPlayerSession) this.receiver).mainHandler.post(command);
                return;
            default:
                throw new IllegalStateException("SessionExecutor kind " + this.kind);
        }
    }

    /**
     * Kind 0 (RtmpDataSource's pool): a closed RTMP session leaves its CloseableRegistry (the
     * receiver), under the registry's lock, as CallbackAction's kind 2 put it there.
     */
    public final void removeSession(Object session) {
        switch (this.kind) {
            case 0:
                dev.beltezo.yl_player_android.CloseableRegistry registry = (dev.beltezo.yl_player_android.CloseableRegistry) this.receiver;
                // Locking on the registry object itself makes this removal wait for any other code
                // that synchronizes on the same registry.
                synchronized (registry) {
                    ((java.util.LinkedHashSet) registry.entries).remove(session);
                }
                return;
            default:
                throw new IllegalStateException("SessionExecutor kind " + this.kind);
        }
    }
}
