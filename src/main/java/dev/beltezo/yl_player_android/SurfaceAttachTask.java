package dev.beltezo.yl_player_android;

import android.view.Surface;

/**
 * Mode 0 hands the surface to attachOutputSurface. Any other mode attaches through surfaceController
 * inline.
 */
public final class SurfaceAttachTask implements kotlin.jvm.functions.Function0 {
    public final PlayerImpl session;
    public final Surface surface;
    public final OutputIdentity identity;
    public final int mode;

    public SurfaceAttachTask(PlayerImpl session, Surface surface, OutputIdentity identity, int mode) {
        this.mode = mode;
        this.session = session;
        this.surface = surface;
        this.identity = identity;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = this.mode;
        PlayerImpl playerImpl = this.session;
        switch (i) {
            case 0:
                playerImpl.requireSession().attachOutputSurface(this.surface, this.identity);
                return unit;
            default:
                ExoPlayerSession playerSession = playerImpl.requireSession();
                Surface surface = this.surface;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(surface, "surface");
                OutputIdentity outputIdentity = this.identity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outputIdentity, "identity");
                // A disposed or released session is ignored without throwing, and no state is
                // published.
                if (!playerSession.disposed && !playerSession.released) {
                    E0.r_2 outputManager = playerSession.surfaceController;
                    boolean started = playerSession.started;
                    E5.g0_2 attachCallback = new E5.g0_2(1, playerSession, ExoPlayerSession.class, "attachSurface",
                            "attachSurface(Landroid/view/Surface;)V", 0, 0, 3);
                    W5.j_2 lease = (W5.j_2) outputManager.d;
                    // A closed lease rejects any attach with OUTPUT_CLOSED before the output state
                    // is touched.
                    if (lease.a) {
                        throw new PlayerException(DecoderError.OUTPUT_CLOSED, null);
                    }
                    W5.j_2 current = (W5.j_2) outputManager.h_2;
                    // With a current output, the surface and identity are replaced. The handle
                    // goes to the callback and into g only once playback has started.
                    if (current != null) {
                        androidx.media3.exoplayer.video.PlaceholderSurface handle = (androidx.media3.exoplayer.video.PlaceholderSurface) current.c;
                        outputManager.e = surface;
                        outputManager.f = outputIdentity;
                        if (started) {
                            attachCallback.b(handle);
                            outputManager.g = handle;
                        }
                    } else if (started) {
                        outputManager.e(surface, outputIdentity, attachCallback, false);
                    } else if (outputManager.g != null) {
                        throw new IllegalStateException("Replacement requires acknowledged detachment");
                    } else {
                        outputManager.e = surface;
                        outputManager.f = outputIdentity;
                        // Flag b is cleared before lease.d(), so d() runs once per set of the
                        // flag.
                        if (outputManager.b) {
                            outputManager.b = false;
                            lease.d();
                        }
                    }
                    playerSession.publishState();
                }
                return unit;
        }
    }
}
