package dev.beltezo.yl_player_android;

/**
 * Declares no members.
 */
public interface PlaybackMarker {
}
