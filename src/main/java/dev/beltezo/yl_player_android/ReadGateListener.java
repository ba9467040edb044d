package dev.beltezo.yl_player_android;

/** Hears when an RTMP read gate pauses or resumes reading. */
public interface ReadGateListener {
    void onPausedChanged(boolean paused);
}
