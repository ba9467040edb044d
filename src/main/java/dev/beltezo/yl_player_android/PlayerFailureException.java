/*
 * Wraps a FailureKind and its cause in an unchecked exception whose message is the kind's enum
 * name.
 */
package dev.beltezo.yl_player_android;

/** A session call failed with a classified failure; the player error behind it is the cause. */
public final class PlayerFailureException extends RuntimeException {
    public final FailureKind kind;

    public PlayerFailureException(FailureKind kind, Throwable cause) {
        super(kind.name(), cause);
        this.kind = kind;
    }
}
