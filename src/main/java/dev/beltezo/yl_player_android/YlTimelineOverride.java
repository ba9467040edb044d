package dev.beltezo.yl_player_android;

/** Timeline override that re-emits an inner timeline under a different shape. */
public final class YlTimelineOverride extends x0.A_2 {

    public final int mode;

    public final Object windowData;

    @Override
    public final b0.P_2 f(final int n, final b0.P_2 result, final boolean b) {
        // Mode 0 comes from the clipping constructor. Every other value comes from the
        // single-argument constructor.
        switch (this.mode) {
            case 0 -> {
                t5.k_2.e("period", result);
                final b0.P_2 f = this.b.f(n, result, b);
                t5.k_2.d("getPeriod(...)", f);
                final YlClippingSource clippingSource = (YlClippingSource) this.windowData;
                // The period's e is zeroed and d is set to the clip start, matching the window
                // values written in m.
                f.e = 0L;
                f.d = clippingSource.startUs;
                return f;
            }
            default -> {
                final b0.S_2 b2 = this.b;
                final b0.P_2 f2 = b2.f(n, result, b);
                // windowData is the single window created in the constructor. It is passed as the
                // result object on every call in this mode.
                if (b2.m(f2.c, (b0.Q_2) this.windowData, 0L).a()) {
                    f2.h(result.a, result.b, result.c, result.d, result.e, b0.c_2.c, true);
                } else {
                    f2.f = true;
                }
                return f2;
            }
        }
    }

    @Override
    public b0.Q_2 m(
            final int n,
            final b0.Q_2 result,
            final long n2
    ) {
        switch(this.mode) {
            case 0 -> {
                t5.k_2.e("window", result);
                final b0.Q_2 m = super.m(n, result, n2);
                t5.k_2.d("getWindow(...)", m);
                final YlClippingSource clippingSource = (YlClippingSource) this.windowData;
                // p and l are zeroed and m is set to the clip start, matching the period offsets
                // set in f.
                m.p = 0L;
                m.l = 0L;
                m.m = clippingSource.startUs;
                return m;
            }

            default -> {
                return super.m(n, result, n2);
            }
        }
    }

    public YlTimelineOverride(final b0.S_2 s_2) {
        super(s_2);
        this.mode = 1;
        // One window is allocated per instance and reused by every f call, not allocated per call.
        this.windowData = new b0.Q_2();
    }

    public YlTimelineOverride(final b0.S_2 s_2, final YlClippingSource clippingSource) {
        super(s_2);
        this.mode = 0;
        this.windowData = clippingSource;
    }
}
