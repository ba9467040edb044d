/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package dev.beltezo.yl_player_android;

public interface PlaybackMarker {
}
