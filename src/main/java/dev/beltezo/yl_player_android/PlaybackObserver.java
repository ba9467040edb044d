/*
 * Tracks which period the video renderer's output belongs to, and reports the geometry and
 * coverage for it. onStreamChanged queues a stream under its offset. onOutputStream promotes that
 * stream once output with the offset appears, and reports only when the period, geometry or
 * coverage differs from the last report. setStreamInfo resets all of this. The three stream
 * methods share state under the object's monitor, while videoGeometry, dashCoverage and formatSink
 * are volatile fields written from outside.
 */
package dev.beltezo.yl_player_android;

import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the video renderer learns, passed on to the session. YlVideoRenderer writes the geometry and
 * DASH coverage of its output format, and says which stream (period) its output buffers belong to;
 * the first output of a period, and any later change of its geometry or coverage, is reported: the
 * report runs through executor (the session's thread) and reaches outputCallback
 * (VideoOutputCallback) unless the generation moved on first.
 * formatSink, when set, takes the decoder's output formats.
 */
public class PlaybackObserver {
    public final Executor executor;
    public final kotlin.jvm.functions.Function3 outputCallback;
    public final AtomicLong generation = new AtomicLong();
    public volatile Object formatSink;
    public volatile YlDashVideoCoverage dashCoverage;
    public volatile app.channel.VideoGeometry videoGeometry;

    /** Streams queued behind the current one: stream offset to period uid. */
    private final LinkedHashMap pendingStreams = new LinkedHashMap();
    private Long currentOffsetUs;
    private Object currentPeriodUid;
    private Object reportedPeriodUid;
    private app.channel.VideoGeometry reportedGeometry;
    private YlDashVideoCoverage reportedCoverage;

    public PlaybackObserver(Executor executor, kotlin.jvm.functions.Function3 outputCallback) {
        this.executor = executor;
        this.outputCallback = outputCallback;
    }

    /** Hands a period's geometry and coverage to outputCallback on the session's thread (a null period clears). */
    public final void report(final Object periodUid, final app.channel.VideoGeometry geometry, final YlDashVideoCoverage coverage) {
        // The generation is captured when the report is queued. If generation moves before the
        // executor runs it, the report is dropped: captured 5 but 6 at run time means
        // outputCallback is never called.
        final long current = generation.get();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (generation.get() == current) {
                    outputCallback.invoke(periodUid, geometry, coverage);
                }
            }
        });
    }

    /** The stream now playing (null values when the renderer is disabled); queued streams are dropped. */
    public final synchronized void setStreamInfo(Long startPositionUs, Long streamOffsetUs, Object periodUid) {
        pendingStreams.clear();
        currentOffsetUs = streamOffsetUs;
        currentPeriodUid = periodUid;
        // Clearing reportedPeriodUid forces the next output buffer to report, even if the period,
        // geometry and coverage match the last report.
        reportedPeriodUid = null;
        if (periodUid == null) {
            report(null, null, null);
        }
    }

    /** A stream that follows the current one once output reaches its offset. */
    public final synchronized void onStreamChanged(long startPositionUs, long streamOffsetUs, Object periodUid) {
        // A later call with the same offset replaces the queued period uid; lookups go by offset,
        // not by queue order.
        pendingStreams.put(streamOffsetUs, periodUid);
    }

    /** An output buffer of the stream with this offset was processed. */
    public final synchronized void onOutputStream(long startPositionUs, long streamOffsetUs) {
        // remove returns null when no stream is queued under this offset, and the current period
        // then stays as it was.
        Object queued = pendingStreams.remove(streamOffsetUs);
        if (queued != null) {
            currentOffsetUs = streamOffsetUs;
            currentPeriodUid = queued;
        }
        Object periodUid = currentPeriodUid;
        app.channel.VideoGeometry geometry = videoGeometry;
        YlDashVideoCoverage coverage = dashCoverage;
        // Nothing is reported until both a period and a geometry are known; coverage alone may be
        // null.
        if (periodUid == null || geometry == null) {
            return;
        }
        // Coverage goes through Objects.equals because either side may be null; periodUid and
        // geometry are known to be non-null at this point.
        if (periodUid.equals(reportedPeriodUid) && geometry.equals(reportedGeometry) && java.util.Objects.equals(coverage, reportedCoverage)) {
            return;
        }
        reportedPeriodUid = periodUid;
        reportedGeometry = geometry;
        reportedCoverage = coverage;
        report(periodUid, geometry, coverage);
    }
}
