/*
 * Captures a receiver and one value at construction and runs the step chosen by kind whenever
 * invoke, run or release is called. All three take the same path, so the step runs again on every
 * call to any of them. Only kind 3 returns something other than Unit: the wrapped function's own
 * result.
 */
package actions;

/**
 * The plugin's no-argument lambdas on a receiver and one value, in one class; kind
 * picks the lambda. It runs as a Function0 (PlayerImpl.runOnMain), as a bridge's cleanup
 * (PlayerCommand.release) and through {@code run()}.
 */
public final class PlayerAction implements kotlin.jvm.functions.Function0, player.command.PlayerCommand {
    public final Object receiver;
    public final int kind;
    public final Object arg;

    public PlayerAction(Object receiver, int kind, Object arg) {
        this.receiver = receiver;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 3:
                // ExoPlayerSession.runOnMain: the guarded action itself.
                return ((kotlin.jvm.functions.Function0) this.receiver).invoke();
            case 8: {
                // The output's onRelease (TextureEntryFactory: receiver the player's SessionIdFactory,
                // arg its texture entry): the native video surface registered for the texture goes.
                sessions.SessionRegistry registry = ((dev.beltezo.yl_player_android.SessionIdFactory) this.receiver).surfaceRegistry;
                // A factory with no surface registry has nothing to unregister, so the step does
                // nothing.
                if (registry != null) {
                    // Removal is keyed by the texture entry's id(), not by the entry object.
                    registry.entries.remove(((io.flutter.view.TextureRegistry.SurfaceTextureEntry) this.arg).id());
                }
                return kotlin.Unit.INSTANCE;
            }
            case 5:
                // PlayerImpl.syncState (arg its Media3 session): the session's state is published.
                ((dev.beltezo.yl_player_android.ExoPlayerSession) this.arg).publishState();
                return kotlin.Unit.INSTANCE;
            case 6:
                // PlayerImpl.applySettings (arg the video constraints).
                ((dev.beltezo.yl_player_android.PlayerImpl) this.receiver).requireSession().applyConstraints((app.channel.VideoConstraints) this.arg);
                return kotlin.Unit.INSTANCE;
            case 9:
                // PlayerBridge's cleanup (receiver the host, arg the player's channel suffix): the host
                // forgets the session.
                ((dev.beltezo.yl_player_android.PlayerSessionHost) this.receiver).sessions.remove(this.arg);
                return kotlin.Unit.INSTANCE;
            case 7: {
                // RtmpSourceGuard (receiver the player, arg its first-frame event), once the decoder
                // session lets the event go: it reaches the player's listener with the player's identity.
                dev.beltezo.yl_player_android.PlayerImpl player = (dev.beltezo.yl_player_android.PlayerImpl) this.receiver;
                kotlin.jvm.functions.Function2 listener = player.getListener();
                // The listener is read anew on each run, so one set after construction still gets
                // the event, and a player with no listener at run time drops it.
                if (listener != null) {
                    listener.invoke(player.identity, this.arg);
                }
                return kotlin.Unit.INSTANCE;
            }
            default:
                // Kind 4 (PlayerImpl.restore): body not known.
                throw new UnsupportedOperationException("PlayerAction kind " + this.kind);
        }
    }

    /**
     * For callers that expect a run method; the result of invoke, including kind 3's, is
     * discarded.
     */
    public final void run() {
        invoke();
    }

    /**
     * Release runs the same step as invoke and discards its result, so releasing twice runs the
     * step twice.
     */
    @Override
    public final void release() {
        invoke();
    }
}
