package dev.beltezo.yl_player_android;

/**
 * The video selection as reported to the client: the pinned track (null for automatic), the mode
 * and the reason of the last change.
 */
public class SelectionState {
    public final PinnedVideoTrack pinnedTrack;
    public final String mode;
    public final String reason;

    public SelectionState(PinnedVideoTrack pinnedTrack, String mode, String reason) {
        this.pinnedTrack = pinnedTrack;
        this.mode = mode;
        this.reason = reason;
    }

    /** The defaults constructor: mask 7 leaves all three at their defaults (automatic, "initial"). */
    public SelectionState(int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(null, "auto", "initial");
    }
}
