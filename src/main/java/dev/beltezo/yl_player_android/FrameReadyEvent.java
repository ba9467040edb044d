/*
 * Wraps one EngineSnapshot as a PlayerEvent; the snapshot reference is fixed at construction, and
 * readers take what they need from it.
 */
package dev.beltezo.yl_player_android;

/**
 * A new engine state (its snapshot) for the listener; RtmpSourceGuard sizes the output's buffer
 * and the decoder session's geometry from it, DispatchingLambda takes the session key and
 * selection from it.
 */
public class FrameReadyEvent implements PlayerEvent {
    public final EngineSnapshot snapshot;

    public FrameReadyEvent(EngineSnapshot snapshot) {
        this.snapshot = snapshot;
    }
}
