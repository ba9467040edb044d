/*
 * Value type pairing a track version with a timeline version; two snapshots are equal only when
 * both counters match.
 */
package dev.beltezo.yl_player_android;

/**
 * Immutable snapshot of the track and timeline selection versions.
 */
public final class YlSelectionVersions {

    public final long track;

    public final long timeline;

    public YlSelectionVersions(final long track, final long timeline) {
        this.track = track;
        this.timeline = timeline;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("YlSelectionVersions(track=");
        sb.append(this.track);
        sb.append(", timeline=");
        sb.append(this.timeline);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof YlSelectionVersions)) return false;
        if (this.track != ((YlSelectionVersions) other).track) return false;
        return this.timeline == ((YlSelectionVersions) other).timeline;
    }

    @Override
    public final int hashCode() {
        // Combines both longs as 31*hash(track)+hash(timeline), consistent with equals; order
        // matters, e.g. (1,2) gives 33 while (2,1) gives 63.
        return (Long.hashCode(this.track) * 31) + Long.hashCode(this.timeline);
    }
}
