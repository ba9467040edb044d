package A4;

import dev.beltezo.yl_player_android.ExoPlayerSession;

/**
 * The plugin's no-argument lambdas on one receiver that R8 merged into one class; kind picks the
 * lambda. Kind 4 runs in ExoPlayerSession.stopPlayback: the player lets go of its video surface.
 */
public final class a_2 implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object receiver;

    public a_2(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 4:
                ((ExoPlayerSession) this.receiver).player.clearVideoSurface();
                return kotlin.Unit.INSTANCE;
            default:
                throw new IllegalStateException("a_2 kind " + this.kind);
        }
    }
}
