/*
 * Carries the PlayerFailure that a failing live-edge check reports; the field is fixed once the
 * object is built.
 */
package dev.beltezo.yl_player_android;

/** Live-edge check outcome: fail the session. */
public final class LiveActionFail {
    public final PlayerFailure failure;

    public LiveActionFail(PlayerFailure failure) {
        this.failure = failure;
    }
}
