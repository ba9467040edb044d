package dev.beltezo.yl_player_android;

/** The reconnect an ExoPlayerSession schedules after an RTMP failure (a DeferredAction of kind 0). */
public interface ReconnectTask extends Runnable {
}
