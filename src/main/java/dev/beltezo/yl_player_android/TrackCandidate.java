/*
 * An immutable value for one track: group and trackIndex locate its format inside a Media3
 * TrackGroup, and selectable is fixed when the candidate is built.
 */
package dev.beltezo.yl_player_android;

/** One video track the client may pick: its id as the track lists give it, where it is, and whether the device plays it. */
public final class TrackCandidate {
    public final String id;
    public final androidx.media3.common.TrackGroup group;
    public final int trackIndex;
    public final boolean selectable;

    public TrackCandidate(String id, androidx.media3.common.TrackGroup group, int trackIndex, boolean selectable) {
        this.id = id;
        this.group = group;
        this.trackIndex = trackIndex;
        this.selectable = selectable;
    }
}
