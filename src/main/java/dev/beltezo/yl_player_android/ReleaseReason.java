package dev.beltezo.yl_player_android;

/** Why a session's playback is let go (UiVisibilityTask). */
public enum ReleaseReason {
    UI_HIDDEN
}
