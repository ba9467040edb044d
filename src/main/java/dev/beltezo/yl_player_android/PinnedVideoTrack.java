/*
 * An immutable record of a chosen video track. width, height and bitrate are boxed so unknown
 * values can be null, and id is stored as given with no null check.
 */
package dev.beltezo.yl_player_android;

/** A video track the client chose: its id, and its size and bitrate (null when unknown). */
public final class PinnedVideoTrack {
    public final String id;
    public final Integer width;
    public final Integer height;
    public final Integer bitrate;

    public PinnedVideoTrack(String id, Integer width, Integer height, Integer bitrate) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}
