/*
 * The three logging methods differ only in message and level: logError and reportUnexpected log at
 * error level, record at warning, all under the plugin's tag. toRejection maps the throwable
 * through PlaybackErrorMapper, records a diagnostic through MultiCallback(13) with no HTTP status,
 * and copies the description's fields, the scope and the returned id into a Rejection; wrap builds
 * on it for command failures.
 */
package logging;

import android.util.Log;

import app.channel.FailureScope;
import app.channel.PigeonError;
import app.channel.Rejection;
import app.media.bridge.MultiCallback;
import dev.beltezo.yl_player_android.FailureDescription;
import dev.beltezo.yl_player_android.PlaybackErrorMapper;

/**
 * The plugin's error converter (kind 7): logs failures nobody awaits and turns a throwable into the
 * Rejection and the PigeonError a reply carries.
 */
public final class ErrorConverter {
    private static final String TAG = "yl_player_android";

    public final int kind;

    public ErrorConverter(int kind) {
        this.kind = kind;
    }

    public final void logError(Throwable error) {
        Log.e(TAG, "Plugin attach or detach failed", error);
    }

    public final void reportUnexpected(Throwable error) {
        Log.e(TAG, "Unexpected failure", error);
    }

    public final void record(Throwable error) {
        Log.w(TAG, "Cleanup failed", error);
    }

    /** Describes the failure and logs it under a new diagnostic id, which the Rejection carries. */
    public final Rejection toRejection(Throwable error, FailureScope scope) {
        FailureDescription description = PlaybackErrorMapper.toPlayerError(error);
        String id = new MultiCallback(13).recordDiagnostic(error, null);
        return new Rejection(description.kind.category, description.code, description.message, description.retryable, scope, id);
    }

    /** A PigeonError passes through; anything else becomes one with its Rejection as details. */
    public final Throwable wrap(Throwable error) {
        if (error instanceof PigeonError) {
            return error;
        }
        // Wrapped errors are scoped as COMMAND failures, and the PigeonError takes its code and
        // message from the Rejection, so the reply's top-level fields match its details.
        Rejection rejection = toRejection(error, FailureScope.COMMAND);
        return new PigeonError(rejection.code, rejection.message, rejection);
    }
}
