/*
 * Everything a fired stall timer reports with is captured when it is armed, so the firing reads
 * only the scheduler's token and phase.
 */
package dev.beltezo.yl_player_android;

/**
 * A stall timer firing: when it is still the armed timer of its scheduler (same token), the timer
 * is disarmed and the failure goes to the callback with the timer's description.
 */
public final class TimeoutTask implements kotlin.jvm.functions.Function0 {
    public final tracking.StallTimer scheduler;
    public final long token;
    public final TimeoutCallback callback;
    public final PlayerFailure failure;
    public final String description;

    public TimeoutTask(tracking.StallTimer scheduler, long token, TimeoutCallback callback, PlayerFailure failure, String description) {
        this.scheduler = scheduler;
        this.token = token;
        this.callback = callback;
        this.failure = failure;
        this.description = description;
    }

    @Override
    public final Object invoke() {
        // The token comparison and the phase reset share the scheduler's lock, so no token change
        // can land between them. A token that has moved on since arming drops this firing without
        // a report.
        synchronized (scheduler) {
            if (scheduler.token != token) {
                return kotlin.Unit.INSTANCE;
            }
            scheduler.phase = null;
        }
        // The callback runs after the lock is released, so handling the failure does not hold the
        // scheduler.
        callback.invoke(failure, description);
        return kotlin.Unit.INSTANCE;
    }
}
