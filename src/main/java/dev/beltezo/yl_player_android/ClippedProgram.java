package dev.beltezo.yl_player_android;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * [DashManifest] 的非动态副本：时长取自 [Program]，其余字段与周期沿用原清单。
 */
public final class ClippedProgram extends androidx.media3.exoplayer.dash.manifest.DashManifest {
    public final Program program;

    public ClippedProgram(androidx.media3.exoplayer.dash.manifest.DashManifest source, Program program) {
        // checkProgram runs inside the super call, so a null program fails before the superclass
        // is built. The fourth argument false gives the non-dynamic copy.
        super(source.availabilityStartTimeMs, checkProgram(program).duration.toLongRounded(1000L, true), source.minBufferTimeMs, false, source.minUpdatePeriodMs, source.timeShiftBufferDepthMs, source.suggestedPresentationDelayMs, source.publishTimeMs, source.programInformation, source.utcTiming, source.serviceDescription, buildWindows(source), source.locations);
        this.program = program;
    }

    private static Program checkProgram(Program program) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(program, "program");
        return program;
    }

    /**
     * Produces one window per entry of source.periods, in index order. It is empty when
     * source.periods is empty.
     */
    private static ArrayList buildWindows(androidx.media3.exoplayer.dash.manifest.DashManifest source) {
        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, source.periods.size());
        ArrayList periods = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (((kotlin.collections.IntIterator) it).hasNext()) {
            periods.add(source.getPeriod(((kotlin.collections.IntIterator) it).nextInt()));
        }
        return periods;
    }

    /** The programme schedule, under the name the DASH source reads it by. */
    public final Program getSchedule() {
        return this.program;
    }

    /** The manifest's Location URLs, under the name the DASH source reads them by. */
    public final java.util.List<String> getExtensions() {
        return this.locations;
    }
}
