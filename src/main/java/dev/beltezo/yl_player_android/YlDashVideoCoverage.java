/*
 * A Media3 Metadata.Entry whose equality is the equality of its interval list, so two entries with
 * the same intervals in the same order count as one.
 */
package dev.beltezo.yl_player_android;

import java.util.List;

/**
 * Metadata entry of a DASH video format: the intervals of the programme that the video covers.
 * At most one distinct coverage may be attached to a format; equal coverages count as one.
 */
public final class YlDashVideoCoverage implements androidx.media3.common.Metadata.Entry {
    public final List intervals;

    public YlDashVideoCoverage(List intervals) {
        this.intervals = intervals;
    }

    @Override
    public boolean equals(Object other) {
        // intervals must be non-null, since equals and hashCode call into it directly.
        return other instanceof YlDashVideoCoverage && intervals.equals(((YlDashVideoCoverage) other).intervals);
    }

    @Override
    public int hashCode() {
        return intervals.hashCode();
    }
}
