package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.TrackGroup;

/**
 * A video track candidate: its id, the track group holding it, its index within that group and
 * whether the device supports it.
 */
public final class YlVideoCandidate {
    /**
     * Track id.
     */
    public final String id;
    /**
     * Track group containing this track.
     */
    public final TrackGroup group;
    /**
     * Index of this track within [group].
     */
    public final int index;
    /**
     * Whether this track is supported by the device.
     */
    public final boolean supported;

    /**
     * @param id        track id
     * @param supported whether track is supported by device
     * @param index     index within the track group
     * @param group     track group that contains this track
     */
    public YlVideoCandidate(String id, TrackGroup group, int index, boolean supported) {
        this.id = id;
        this.group = group;
        this.index = index;
        this.supported = supported;
    }

    /**
     * All four fields take part, matching equals, so the same track with a different supported
     * flag is a different candidate. id and group are dereferenced and must not be null.
     */
    public int hashCode() {
        int h = this.id.hashCode() * 31;
        h += this.group.hashCode();
        h = (h * 31) + this.index;
        return (h * 31) + Boolean.hashCode(this.supported);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof YlVideoCandidate)) {
            return false;
        }
        YlVideoCandidate other = (YlVideoCandidate) o;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, other.group)) {
            return false;
        }
        // index is a position within group, so it is only meaningful together with the group
        // compared above.
        if (this.index != other.index) {
            return false;
        }
        return this.supported == other.supported;
    }

    /**
     * Renders a readable diagnostic representation of the object.
     */
    public String toString() {
        return "YlVideoCandidate(id=" + this.id + ", group=" + this.group + ", index=" + this.index + ", supported=" + this.supported + ")";
    }
}
