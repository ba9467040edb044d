/*
 * The inputs a session's focus handling reacts to, one per occurrence.
 */
package dev.beltezo.yl_player_android;

/** What happened to a session's audio focus or play intent. */
public enum FocusEvent {
    PLAY,
    FOCUS_GAIN,
    FOCUS_TRANSIENT_LOSS,
    USER_PAUSE,
    DISPOSE
}
