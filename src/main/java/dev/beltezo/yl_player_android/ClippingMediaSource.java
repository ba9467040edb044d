package dev.beltezo.yl_player_android;

import t5.k_2;

public final class ClippingMediaSource extends x0.B0_2 {
    public final long startUs;
    public final long offsetUs;

    public ClippingMediaSource(m0.h source, long startUs, long offsetUs) {
        super(source);
        this.startUs = startUs;
        this.offsetUs = offsetUs;
    }

    /**
     * The incoming timeline must report 1 from both o() and h(), otherwise IllegalStateException.
     */
    @Override // x0.B0_2
    public final void l(b0.S_2 timeline) {
        k_2.e("newTimeline", timeline);
        if (timeline.o() != 1 || timeline.h() != 1) {
            throw new IllegalStateException("Check failed.");
        }
        super.p(new YlTimelineOverride(timeline, this));
    }

    /**
     * Positions are shifted back by offsetUs and clamped at 0. With an offset of 2,000,000,
     * position 1,500,000 becomes 0.
     */
    @Override // x0.B0_2
    public final x0.K b(x0.M_2 periodId, B0.b_2 allocator,
            long positionUs) {
        k_2.e("allocator", allocator);
        long shiftedUs = positionUs - this.offsetUs;
        x0.K period = I.b(periodId, allocator, shiftedUs < 0 ? 0L : shiftedUs);
        k_2.d("createPeriod(...)", period);
        return new OffsetMediaPeriod(period, this.offsetUs);
    }

    /**
     * Accepts only periods returned by b, since it casts to OffsetMediaPeriod.
     */
    @Override // x0.B0_2
    public final void q(x0.K period) {
        k_2.e("mediaPeriod", period);
        super.q(((OffsetMediaPeriod) period).delegate);
    }
}
