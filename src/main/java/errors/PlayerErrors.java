/*
 * Maps host API failures to reply errors and walks exception cause chains. wrap logs only the
 * errors it translates.
 */
package errors;

import android.util.Log;
import app.channel.PigeonError;
import dev.beltezo.yl_player_android.FailureDescription;
import dev.beltezo.yl_player_android.PlaybackErrorMapper;

/**
 * Turns what a host API call threw into the error its reply carries.
 */
public final class PlayerErrors {
    private PlayerErrors() {
    }

    /**
     * A PigeonError passes through unchanged; anything else is described by PlaybackErrorMapper
     * and becomes a PigeonError with that code and message. The failure is logged under tag.
     */
    public static Throwable wrap(String tag, Throwable error) {
        if (error instanceof PigeonError) {
            return error;
        }
        FailureDescription description = PlaybackErrorMapper.toPlayerError(error);
        Log.w(tag, "Host API call failed: " + description.code, error);
        // Details are always null here, so the stack trace stays in the log only.
        return new PigeonError(description.code, description.message, null);
    }

    /** The error itself first, then each cause in turn. */
    public static kotlin.sequences.Sequence causes(Throwable error) {
        // The sequence stops at the first null cause, so an error with one cause yields two
        // elements.
        return kotlin.sequences.SequencesKt.generateSequence(error, Throwable::getCause);
    }
}
