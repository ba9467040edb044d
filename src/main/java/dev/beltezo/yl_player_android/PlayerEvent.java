package dev.beltezo.yl_player_android;

/**
 * An event a playback engine reports to its listener. Declares no members.
 */
public interface PlayerEvent {
}
