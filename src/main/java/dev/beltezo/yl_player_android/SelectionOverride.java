package dev.beltezo.yl_player_android;

/**
 * A video selection the client asked for (SelectSourceTask): with a format it pins that track,
 * without one it goes back to automatic selection. It is stored as the session's playbackState.
 */
public final class SelectionOverride extends SelectionState {
    public final TrackFormat format;

    public SelectionOverride(TrackFormat format, String trackId, String reason) {
        super(new PinnedVideoTrack(trackId, format.width, format.height, format.bitrate), "fixed", reason);
        this.format = format;
    }

    /** The defaults constructor: bit 4 of mask replaces reason with "initial"; no track is pinned. */
    public SelectionOverride(int mask, String reason) {
        super(null, "auto", (mask & 4) != 0 ? "initial" : reason);
        this.format = null;
    }
}
