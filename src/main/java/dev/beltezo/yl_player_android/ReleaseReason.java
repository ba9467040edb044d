package dev.beltezo.yl_player_android;

/** Why a session's playback is let go (TrimMemoryTask). */
public enum ReleaseReason {
    UI_HIDDEN
}
