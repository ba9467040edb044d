/*
 * An immutable record of a session-level failure, whose YlStableError is built once in the
 * constructor from the same three strings.
 */
package dev.beltezo.yl_player_android;

/**
 * A failure ExoPlayerSession reports on its own (stall timers, live retries): category, code and
 * message, as the YlStableError it hands on as (error) when it reaches PlaybackErrorHandler.
 */
public final class PlayerFailure {
    public final String category;
    public final String code;
    public final String message;
    public final YlStableError error;

    public PlayerFailure(String category, String code, String message) {
        this.category = category;
        this.code = code;
        this.message = message;
        // Built eagerly, so error always carries the same category, code and message as the
        // fields.
        this.error = new YlStableError(category, code, message);
    }
}
