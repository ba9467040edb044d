/*
 * Wraps a Media3 timeline in one of two modes that the constructor fixes. Mode 0 is built with a
 * ClippingMediaSource and rewrites every period and window so they start at position 0 and last
 * clippingSource.startUs. Mode 1 passes windows through unchanged and flags every period as a
 * placeholder. Live periods in mode 1 also have their ad playback state reset to none. windowData
 * holds the clipping source or a scratch window, depending on the mode.
 */
package dev.beltezo.yl_player_android;

/** Timeline override that re-emits an inner timeline under a different shape. */
public final class YlTimelineOverride extends androidx.media3.exoplayer.source.ForwardingTimeline {

    /**
     * 0 selects the clipping shape and 1 the placeholder shape; any value other than 0 takes the
     * default branches.
     */
    public final int mode;

    /**
     * Typed Object because it holds a ClippingMediaSource in mode 0 and a Window in mode 1; each
     * branch casts it back.
     */
    public final Object windowData;

    @Override
    public final androidx.media3.common.Timeline.Period getPeriod(final int periodIndex, final androidx.media3.common.Timeline.Period result, final boolean setIds) {
        switch (this.mode) {
            case 0 -> {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "period");
                // The inner period is filled into result, and then its two timing fields are
                // overwritten in place.
                final androidx.media3.common.Timeline.Period period = this.timeline.getPeriod(periodIndex, result, setIds);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(period, "getPeriod(...)");
                final ClippingMediaSource clippingSource = (ClippingMediaSource) this.windowData;
                // The period's positionInWindowUs is zeroed and durationUs is set to the clip start,
                // matching the window values written in getWindow.
                period.positionInWindowUs = 0L;
                period.durationUs = clippingSource.startUs;
                return period;
            }
            default -> {
                final androidx.media3.common.Timeline inner = this.timeline;
                final androidx.media3.common.Timeline.Period innerPeriod = inner.getPeriod(periodIndex, result, setIds);
                // The scratch window is overwritten on every call with a projection of 0, and only
                // its live flag is read.
                if (inner.getWindow(innerPeriod.windowIndex, (androidx.media3.common.Timeline.Window) this.windowData, 0L).isLive()) {
                    // Re-sets the period from its own fields with AdPlaybackState.NONE and
                    // isPlaceholder true, so a live period drops any ad groups.
                    innerPeriod.set(result.id, result.uid, result.windowIndex, result.durationUs, result.positionInWindowUs, androidx.media3.common.AdPlaybackState.NONE, true);
                } else {
                    // Non-live periods keep their ad state and only gain the placeholder flag.
                    innerPeriod.isPlaceholder = true;
                }
                return innerPeriod;
            }
        }
    }

    @Override
    public androidx.media3.common.Timeline.Window getWindow(
            final int windowIndex,
            final androidx.media3.common.Timeline.Window result,
            final long defaultPositionProjectionUs
    ) {
        switch(this.mode) {
            case 0 -> {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "window");
                final androidx.media3.common.Timeline.Window window = super.getWindow(windowIndex, result, defaultPositionProjectionUs);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(window, "getWindow(...)");
                final ClippingMediaSource clippingSource = (ClippingMediaSource) this.windowData;
                // positionInFirstPeriodUs and defaultPositionUs are zeroed and durationUs is set to the
                // clip start, matching the period offsets set in getPeriod.
                window.positionInFirstPeriodUs = 0L;
                window.defaultPositionUs = 0L;
                // Example: a clip start of 10000000 µs yields a window spanning 0 to 10 s with a
                // default position of 0.
                window.durationUs = clippingSource.startUs;
                return window;
            }

            default -> {
                return super.getWindow(windowIndex, result, defaultPositionProjectionUs);
            }
        }
    }

    public YlTimelineOverride(final androidx.media3.common.Timeline timeline) {
        super(timeline);
        this.mode = 1;
        // One window is allocated per instance and reused by every getPeriod call, not allocated per call.
        this.windowData = new androidx.media3.common.Timeline.Window();
    }

    public YlTimelineOverride(final androidx.media3.common.Timeline timeline, final ClippingMediaSource clippingSource) {
        super(timeline);
        this.mode = 0;
        this.windowData = clippingSource;
    }
}
