/*
 * Wraps one final media id string; the constructor stores it unchecked, so a null id passes
 * through as given.
 */
package dev.beltezo.yl_player_android;

/**
 * Which source an ExoPlayerSession plays: the media id its media items carry, so events from
 * another item can be told apart.
 */
public final class SourceIdentity {
    public final String mediaId;

    public SourceIdentity(String mediaId) {
        this.mediaId = mediaId;
    }
}
