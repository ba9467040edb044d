/*
 * Builds its PlaybackErrorHandler once, bound to the given load generation and session, and
 * unwraps each reported PlayerFailure to its error before passing it on with the description.
 */
package dev.beltezo.yl_player_android;

/**
 * What an ExoPlayerSession stall timer reports to: it hands on to PlaybackErrorHandler, which drops
 * a failure from an older load generation.
 */
public final class TimeoutCallback implements kotlin.jvm.functions.Function2 {
    public final PlaybackErrorHandler handler;

    public TimeoutCallback(long generation, ExoPlayerSession session) {
        this.handler = new PlaybackErrorHandler(generation, session);
    }

    /** failure is a PlayerFailure, description the timer's description. */
    @Override
    public final Object invoke(Object failure, Object description) {
        // A first argument that is not a PlayerFailure throws ClassCastException here.
        return handler.invoke(((PlayerFailure) failure).error, description);
    }
}
