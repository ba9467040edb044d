package dev.beltezo.yl_player_android;

/** What the track selector checks a pinned video track against: the client limit and the device caps. */
public final class SelectionContext {
    public final PinnedVideoTrack pinned;
    public final VideoConstraint limit;
    public final VideoCapabilities caps;

    public SelectionContext(PinnedVideoTrack pinned, VideoConstraint limit, VideoCapabilities caps) {
        this.pinned = pinned;
        this.limit = limit;
        this.caps = caps;
    }
}
