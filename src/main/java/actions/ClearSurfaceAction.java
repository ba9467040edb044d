/*
 * Holds a kind and a receiver fixed at construction, and each call to invoke runs the call for
 * that kind and returns Unit, as Kotlin's Function0 expects.
 */
package actions;

import dev.beltezo.yl_player_android.ExoPlayerSession;

/**
 * The plugin's no-argument lambdas on one receiver, in one class; kind picks the
 * lambda. Kind 4 runs in ExoPlayerSession.stopPlayback: the player lets go of its video surface.
 */
public final class ClearSurfaceAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object receiver;

    public ClearSurfaceAction(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        // The kind is checked only here, so a bad kind is accepted by the constructor and fails
        // with IllegalStateException on the first invoke.
        switch (this.kind) {
            case 4:
                ((ExoPlayerSession) this.receiver).player.clearVideoSurface();
                return kotlin.Unit.INSTANCE;
            default:
                throw new IllegalStateException("ClearSurfaceAction kind " + this.kind);
        }
    }
}
