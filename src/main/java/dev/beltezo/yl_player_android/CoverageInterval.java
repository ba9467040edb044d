/*
 * A pair of DashTime bounds; being half-open, two adjacent intervals share a boundary without
 * overlapping.
 */
package dev.beltezo.yl_player_android;

/** A span of a DASH period that has video: start inclusive, end exclusive. */
public final class CoverageInterval {
    public final DashTime start;
    public final DashTime end;

    public CoverageInterval(DashTime start, DashTime end) {
        this.start = start;
        this.end = end;
    }
}
