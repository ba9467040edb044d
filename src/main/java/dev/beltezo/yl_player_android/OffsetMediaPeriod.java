package dev.beltezo.yl_player_android;

public final class OffsetMediaPeriod implements x0.K {
    public final x0.K delegate;

    public final long offsetUs;

    public OffsetMediaPeriod(x0.K periodIn, long offsetUs) {
        this.delegate = periodIn;
        this.offsetUs = offsetUs;
    }

    @Override
    public final void r() {
        this.delegate.r();
    }

    @Override
    public final boolean c() {
        return this.delegate.c();
    }

    @Override
    public final x0.z0_2 n() {
        x0.z0_2 n = this.delegate.n();
        return n;
    }

    /**
     * Positions sent to the delegate are shifted back by offsetUs and clamped at 0. For example,
     * offset 5000000 and position 3000000 give 0.
     */
    @Override
    public final void x(x0.J_2 callback, long positionUs) {
        Q4.j_2 n = new Q4.j_2(callback, this, 28, false);
        long offsetMs = positionUs - this.offsetUs;
        if (offsetMs < 0) {
            offsetMs = 0;
        }
        this.delegate.x(n, offsetMs);
    }

    @Override
    public final long d(A0.u[] selections, boolean[] mayRetainStreamFlags, x0.o0_2[] streams, boolean[] streamResetFlags, long positionUs) {
        long offsetMs = positionUs - this.offsetUs;
        if (offsetMs < 0L) {
            offsetMs = 0;
        }
        this.delegate.d(selections, mayRetainStreamFlags, streams, streamResetFlags, offsetMs);

        // The caller's position is returned, not the delegate's result.
        return positionUs;
    }

    @Override
    public final void s(long positionUs, boolean toKeyframe) {
        // Unlike x, d and u, this passes positionUs through without shifting.
        this.delegate.s(positionUs, toKeyframe);
    }

    @Override
    public final boolean v(j0.P_2 loadingInfo) {
        return this.delegate.v(loadingInfo);
    }

    @Override
    public final long m() {
        this.delegate.m();
        // The delegate still runs, but this always returns Long.MIN_VALUE + 1.
        return -9223372036854775807L;
    }

    @Override
    public final long k() {
        return this.delegate.k();
    }

    @Override
    public final void y(long positionUs) {
        this.delegate.y(positionUs);
    }

    @Override
    public final long q() {
        return this.delegate.q();
    }

    @Override
    public final long u(long positionUs) {
        long offsetMs = positionUs - this.offsetUs;
        this.delegate.u(offsetMs < 0L ? 0L : offsetMs);
        // The caller gets its own position back, not the shifted or clamped one.
        return positionUs;
    }

    @Override
    public final long b(long positionUs, j0.r0_2 seekParameters) {
        // This never consults the delegate. Any adjustment is reported as no change.
        return positionUs;
    }
}
