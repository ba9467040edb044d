/*
 * Deferred job that gives an app Surface and its OutputIdentity to the current ExoPlayerSession.
 * The inline path does nothing on a disposed or released session and fails with OUTPUT_CLOSED when
 * lease.a is set. Otherwise it updates the temporary output, attaches at once if playback has
 * started, or stores the surface for later. Each path that does not throw publishes state.
 */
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
        int mode = this.mode;
        PlayerImpl session = this.session;
        switch (mode) {
            case 0:
                session.requireSession().attachOutputSurface(this.surface, this.identity);
                return unit;
            default:
                ExoPlayerSession playerSession = session.requireSession();
                Surface surface = this.surface;
                // Both surface and identity must be non-null on this path; the checks throw before
                // the session is examined.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(surface, "surface");
                OutputIdentity outputIdentity = this.identity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outputIdentity, "identity");
                // A disposed or released session is skipped silently and Unit is returned, unlike
                // the SESSION_STALE failure in SelectSourceTask.
                if (!playerSession.disposed && !playerSession.released) {
                    render.SurfaceController outputManager = playerSession.surfaceController;
                    boolean started = playerSession.started;
                    // Wraps ExoPlayerSession.attachSurface as a callable that is either passed to
                    // attach or called directly below.
                    actions.MethodReference attachCallback = new actions.MethodReference(1, playerSession, ExoPlayerSession.class, "attachSurface",
                            "attachSurface(Landroid/view/Surface;)V", 0, 0, 3);
                    render.PlaceholderOutput lease = (render.PlaceholderOutput) outputManager.ownOutput;
                    // When lease.a is set, fails with OUTPUT_CLOSED before any output field
                    // changes.
                    if (lease.a) {
                        throw new PlayerException(DecoderError.OUTPUT_CLOSED, null);
                    }
                    render.PlaceholderOutput current = (render.PlaceholderOutput) outputManager.temporaryOutput;
                    // With a current output, the surface and identity are replaced. The handle
                    // goes to the callback and into currentSurface only once playback has started.
                    if (current != null) {
                        androidx.media3.exoplayer.video.PlaceholderSurface handle = (androidx.media3.exoplayer.video.PlaceholderSurface) current.surface;
                        outputManager.appSurface = surface;
                        outputManager.appOutput = outputIdentity;
                        if (started) {
                            attachCallback.call(handle);
                            outputManager.currentSurface = handle;
                        }
                    } else if (started) {
                        // Started with no temporary output: attach does the work and receives the
                        // callback and false.
                        outputManager.attach(surface, outputIdentity, attachCallback, false);
                    } else if (outputManager.currentSurface != null) {
                        // Before playback starts, a surface still recorded as current blocks
                        // replacement.
                        throw new IllegalStateException("Replacement requires acknowledged detachment");
                    } else {
                        outputManager.appSurface = surface;
                        outputManager.appOutput = outputIdentity;
                        // Flag releaseOwnOutput is cleared before lease.release(), so release() runs once per set of the
                        // flag.
                        if (outputManager.releaseOwnOutput) {
                            outputManager.releaseOwnOutput = false;
                            lease.release();
                        }
                    }
                    // Runs after every branch that does not throw, including the one that only
                    // stores the surface.
                    playerSession.publishState();
                }
                return unit;
        }
    }
}
