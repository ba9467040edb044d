package dev.beltezo.yl_player_android;

/** Timeline override that re-emits an inner timeline under a different shape. */
public final class YlTimelineOverride extends androidx.media3.exoplayer.source.ForwardingTimeline {

    public final int mode;

    public final Object windowData;

    @Override
    public final androidx.media3.common.Timeline.Period getPeriod(final int n, final androidx.media3.common.Timeline.Period result, final boolean b) {
        // Mode 0 comes from the clipping constructor. Every other value comes from the
        // single-argument constructor.
        switch (this.mode) {
            case 0 -> {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "period");
                final androidx.media3.common.Timeline.Period f = this.timeline.getPeriod(n, result, b);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(f, "getPeriod(...)");
                final ClippingMediaSource clippingSource = (ClippingMediaSource) this.windowData;
                // The period's e is zeroed and d is set to the clip start, matching the window
                // values written in m.
                f.positionInWindowUs = 0L;
                f.durationUs = clippingSource.startUs;
                return f;
            }
            default -> {
                final androidx.media3.common.Timeline b2 = this.timeline;
                final androidx.media3.common.Timeline.Period f2 = b2.getPeriod(n, result, b);
                // windowData is the single window created in the constructor. It is passed as the
                // result object on every call in this mode.
                if (b2.getWindow(f2.windowIndex, (androidx.media3.common.Timeline.Window) this.windowData, 0L).isLive()) {
                    f2.set(result.id, result.uid, result.windowIndex, result.durationUs, result.positionInWindowUs, androidx.media3.common.AdPlaybackState.NONE, true);
                } else {
                    f2.isPlaceholder = true;
                }
                return f2;
            }
        }
    }

    @Override
    public androidx.media3.common.Timeline.Window getWindow(
            final int n,
            final androidx.media3.common.Timeline.Window result,
            final long n2
    ) {
        switch(this.mode) {
            case 0 -> {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "window");
                final androidx.media3.common.Timeline.Window m = super.getWindow(n, result, n2);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(m, "getWindow(...)");
                final ClippingMediaSource clippingSource = (ClippingMediaSource) this.windowData;
                // p and l are zeroed and m is set to the clip start, matching the period offsets
                // set in f.
                m.positionInFirstPeriodUs = 0L;
                m.defaultPositionUs = 0L;
                m.durationUs = clippingSource.startUs;
                return m;
            }

            default -> {
                return super.getWindow(n, result, n2);
            }
        }
    }

    public YlTimelineOverride(final androidx.media3.common.Timeline s_2) {
        super(s_2);
        this.mode = 1;
        // One window is allocated per instance and reused by every f call, not allocated per call.
        this.windowData = new androidx.media3.common.Timeline.Window();
    }

    public YlTimelineOverride(final androidx.media3.common.Timeline s_2, final ClippingMediaSource clippingSource) {
        super(s_2);
        this.mode = 0;
        this.windowData = clippingSource;
    }
}
