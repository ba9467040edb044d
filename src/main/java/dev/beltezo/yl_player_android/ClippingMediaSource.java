/*
 * Wraps a DASH media source so that its positions are shifted by offsetUs. The child's timeline is
 * republished through YlTimelineOverride, and each period created is wrapped in OffsetMediaPeriod.
 * Release unwraps the period again before handing it to the child.
 */
package dev.beltezo.yl_player_android;

import kotlin.jvm.internal.Intrinsics;

public final class ClippingMediaSource extends androidx.media3.exoplayer.source.WrappingMediaSource {
    public final long startUs;
    public final long offsetUs;

    public ClippingMediaSource(androidx.media3.exoplayer.dash.DashMediaSource source, long startUs, long offsetUs) {
        super(source);
        this.startUs = startUs;
        this.offsetUs = offsetUs;
    }

    /**
     * The incoming timeline must report 1 from both getWindowCount() and getPeriodCount(), otherwise IllegalStateException.
     */
    @Override
    public final void onChildSourceInfoRefreshed(androidx.media3.common.Timeline timeline) {
        Intrinsics.checkNotNullParameter(timeline, "newTimeline");
        if (timeline.getWindowCount() != 1 || timeline.getPeriodCount() != 1) {
            throw new IllegalStateException("Check failed.");
        }
        // Publishes the overriding timeline in place of the child's own.
        super.refreshSourceInfo(new YlTimelineOverride(timeline, this));
    }

    @Override
    public final androidx.media3.exoplayer.source.MediaPeriod createPeriod(androidx.media3.exoplayer.source.MediaSource.MediaPeriodId periodId, androidx.media3.exoplayer.upstream.Allocator allocator,
            long positionUs) {
        Intrinsics.checkNotNullParameter(allocator, "allocator");
        // Positions move back by the offset and are clamped at 0: with an offset of 2,000,000,
        // 5,000,000 maps to 3,000,000 and 1,000,000 maps to 0.
        long shiftedUs = positionUs - this.offsetUs;
        androidx.media3.exoplayer.source.MediaPeriod period = mediaSource.createPeriod(periodId, allocator, shiftedUs < 0 ? 0L : shiftedUs);
        Intrinsics.checkNotNullExpressionValue(period, "createPeriod(...)");
        return new OffsetMediaPeriod(period, this.offsetUs);
    }

    /**
     * Accepts only periods returned by createPeriod, since it casts to OffsetMediaPeriod.
     */
    @Override
    public final void releasePeriod(androidx.media3.exoplayer.source.MediaPeriod period) {
        Intrinsics.checkNotNullParameter(period, "mediaPeriod");
        // The child gets back the period it created, not the wrapper.
        super.releasePeriod(((OffsetMediaPeriod) period).delegate);
    }
}
