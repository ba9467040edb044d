/*
 * The possible outcomes of focus handling, from doing nothing to releasing.
 */
package dev.beltezo.yl_player_android;

/** What a session does after a FocusEvent. */
public enum FocusDecision {
    NONE,
    PAUSE_KEEP_RESOURCES,
    REBUILD_IF_INTENDED,
    RELEASE
}
