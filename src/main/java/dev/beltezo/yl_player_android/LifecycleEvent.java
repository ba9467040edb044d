/*
 * Five player command and lifecycle signals; the enum carries no data, so only the constant itself
 * tells them apart.
 */
package dev.beltezo.yl_player_android;

/**
 * What the player's commands tell a session's audio focus and play intent (PlayerTask); playback.SessionStateHolder takes
 * it beside FocusEvent.
 */
public enum LifecycleEvent {
    USER_PLAY,
    USER_PAUSE,
    UI_HIDDEN,
    FOCUS_TRANSIENT_LOSS,
    FOREGROUND
}
