/*
 * Carries a failed session's FailureKind and the cause, if any, as a PlayerEvent; both fields are
 * set once and never change.
 */
package dev.beltezo.yl_player_android;

/** A session failed: how it is classified and the player error behind it (null when none). */
public final class FailureEvent implements PlayerEvent {
    public final FailureKind kind;
    public final Throwable error;

    public FailureEvent(FailureKind kind, Throwable error) {
        this.kind = kind;
        this.error = error;
    }
}
