/*
 * Immutable value describing a fixed video choice made of a quality, a track id and a reason
 * string, which are compared, hashed and printed using all three fields.
 */
package dev.beltezo.yl_player_android;

import java.util.Objects;

public final class YlFixedVideoState {
    public final VideoQualityIdentity quality;
    public final String fixedTrackId;
    public final String reason;

    public YlFixedVideoState(VideoQualityIdentity quality, String fixedTrackId, String reason) {
        this.quality = quality;
        this.fixedTrackId = fixedTrackId;
        this.reason = reason;
    }

    /**
     * Builds a state with no quality and no track. When the mask has the value-4 bit set, the
     * reason becomes "initial" instead of the argument: mask 5 gives "initial", while mask 3 keeps
     * the given reason.
     */
    public YlFixedVideoState(int mask, String reason) {
        this(null, null, (mask & 4) != 0 ? "initial" : reason);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YlFixedVideoState)) {
            return false;
        }
        YlFixedVideoState other = (YlFixedVideoState) obj;
        return Objects.equals(this.quality, other.quality) && Objects.equals(this.fixedTrackId, other.fixedTrackId) && Objects.equals(this.reason, other.reason);
    }

    /**
     * Folds quality, track id and reason together with factor 31, counting a null quality or track
     * id as 0, and uses the same fields as equals.
     */
    public final int hashCode() {
        VideoQualityIdentity quality = this.quality;
        int hashCode = (quality == null ? 0 : quality.hashCode()) * 31;
        String trackId = this.fixedTrackId;
        return this.reason.hashCode() + ((hashCode + (trackId != null ? trackId.hashCode() : 0)) * 31);
    }

    public final String toString() {
        return "YlFixedVideoState(quality=" + this.quality + ", fixedTrackId=" + this.fixedTrackId + ", reason=" + this.reason + ")";
    }
}
