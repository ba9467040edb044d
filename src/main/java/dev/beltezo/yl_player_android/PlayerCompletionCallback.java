/*
 * Wraps a host's completion handling in a Kotlin Function1 so it can be handed to coroutine APIs;
 * kind chooses which of two behaviours invoke runs for the player keyed by suffix.
 */
package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Completion callback for one player of the host, by suffix. Kind 0 runs when that player's cleanup
 * job ends and forgets the job. Kind 1 gets what failed while events were sent to Dart: it is
 * reported and the player is torn down, as forEachSession does for a failing session.
 */
public final class PlayerCompletionCallback implements Function1 {
    public final PlayerSessionHost host;
    public final String suffix;
    public final int kind;

    public PlayerCompletionCallback(PlayerSessionHost host, String suffix, int kind) {
        this.host = host;
        this.suffix = suffix;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object cause) {
        // Kind 0 ignores cause, so the job is forgotten whether it finished, failed or was
        // cancelled.
        if (kind == 0) {
            host.activeJobs.remove(suffix);
        } else if (cause != null) {
            host.failureReporter.reportUnexpected((Throwable) cause);
            // The failure is reported before the session is released.
            host.releaseSession(suffix, true);
        }
        return Unit.INSTANCE;
    }
}
