package C5;

/**
 * The plugin's no-argument lambdas on a receiver and one value that R8 merged into one class; kind
 * picks the lambda. It runs as a Function0 (PlayerImpl.runOnMain), as a bridge's cleanup
 * (PlayerCommand.release) and through {@code a()}.
 */
public final class g_2 implements kotlin.jvm.functions.Function0, player.command.PlayerCommand {
    public final Object receiver;
    public final int kind;
    public final Object arg;

    public g_2(Object receiver, int kind, Object arg) {
        this.receiver = receiver;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 3:
                // PlaybackSession2.runOnMain: the guarded action itself.
                return ((kotlin.jvm.functions.Function0) this.receiver).invoke();
            default:
                // Kinds 4 (PlayerImpl.restore), 5 (PlayerImpl.syncState) and 9 (PlayerBridge's cleanup):
                // bodies not known. Kind 6 (PlayerImpl.applySettings) would be
                // receiver.requireTrackInfo().applyConstraints(arg) and kind 7 (RtmpSourceGuard) the
                // held-back first-frame event to the owner's listener, once PlayerImpl is in the build.
                throw new UnsupportedOperationException("g_2 kind " + this.kind);
        }
    }

    public final void a() {
        invoke();
    }

    @Override
    public final void release() {
        invoke();
    }
}
