/*
 * Runs one of four deferred actions, chosen by which constructor built it and recorded in kind,
 * against the object held in target. Kind 0 reloads an ExoPlayerSession's source, but only if this
 * task is still the session's recovery task and the session still matches. Kind 1 unregisters a
 * Flutter texture. Kinds 2 and 3 pass textureId on to their target.
 */
package dev.beltezo.yl_player_android;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.Objects;

public final class DeferredAction implements Runnable, ReconnectTask {
    public final Object target;
    /**
     * For kind 0 this value is compared with the session's sessionToken rather than used as a
     * texture id.
     */
    public final long textureId;
    public final int kind;

    public DeferredAction(long textureId, FlutterJNI flutterJNI) {
        this.kind = 1;
        this.textureId = textureId;
        this.target = flutterJNI;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ExoPlayerSession session = (ExoPlayerSession) target;
                // Only the task currently stored as recoveryTask proceeds, so a superseded or
                // cleared task does nothing.
                if (session.recoveryTask == this) {
                    session.retryDelayMs = 0L;
                    // When shouldMuteAudio() is true, recoveryTask keeps this task and only
                    // retryDelayMs is reset.
                    if (!session.shouldMuteAudio()) {
                        ExoPlayerSession current = (ExoPlayerSession) target;
                        current.recoveryTask = null;
                        if (!current.disposed) {
                            current = (ExoPlayerSession) target;
                            // Reloads only a live, started session that still carries the token
                            // captured at construction, so a task scheduled for an earlier session
                            // does nothing.
                            if (!current.released && current.started && current.sessionToken == textureId) {
                                ((ExoPlayerSession) target).reloadSource();
                                break;
                            }
                        }
                    }
                }
                break;
            case 1:
                FlutterJNI flutterJNI = (FlutterJNI) target;
                // Skipped once the engine is detached.
                if (flutterJNI.isAttached()) {
                    flutterJNI.unregisterTexture(textureId);
                    break;
                }
                break;
            case 2:
                ((y2.w_2) target).x(textureId);
                break;
            default:
                y2.c1 owner = (y2.c1) target;
                y2.w_2 handler = ((y2.n0_2) owner.y).L;
                y2.n0_2.i(handler);
                handler.u(textureId);
                owner.C = null;
                break;
        }
    }

    public DeferredAction(y2.c1 owner, long textureId) {
        this.kind = 3;
        this.textureId = textureId;
        Objects.requireNonNull(owner);
        this.target = owner;
    }

    public DeferredAction(y2.w_2 handler, long textureId) {
        this.kind = 2;
        this.textureId = textureId;
        Objects.requireNonNull(handler);
        this.target = handler;
    }

    public DeferredAction(long textureId, ExoPlayerSession session) {
        this.kind = 0;
        this.target = session;
        this.textureId = textureId;
    }
}
