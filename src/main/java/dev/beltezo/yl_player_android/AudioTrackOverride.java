/*
 * An AudioIntent subclass that hands the track id and DASH flag to its parent and also keeps the
 * id in its own final trackId field.
 */
package dev.beltezo.yl_player_android;

/**
 * The audio track the client chose, and whether ids were made for a DASH source: the session's
 * name for an AudioIntent, whose id it also keeps as trackId.
 */
public final class AudioTrackOverride extends AudioIntent {
    public final String trackId;

    public AudioTrackOverride(String trackId, boolean dash) {
        super(trackId, dash);
        this.trackId = trackId;
    }
}
