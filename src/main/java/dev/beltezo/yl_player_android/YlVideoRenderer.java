package dev.beltezo.yl_player_android;

import android.media.MediaFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class YlVideoRenderer extends E0.o_2 {

    public final PlaybackObserver observer;

    @Override
    public final void L() {
        // Stream info is cleared before the superclass runs its own handling.
        observer.setStreamInfo(null, null, null);
        super.L();
    }

    @Override
    public final void N(final long n, final boolean b, final boolean b2) throws j0.j_2 {
        super.N(n, b, b2);
        // Reports X0's b and c together with the current period's a. The period value is null when
        // O_3 is null.
        final Long value = X0.b;
        final Long value2 = X0.c;
        final x0.M_2 o_3 = this.O_3;
        final Object o = (o_3 != null) ? o_3.a : null;
        observer.setStreamInfo(value, value2, o);
    }

    @Override
    public final void T(final b0.p_2[] array, final long n, final long n2, final x0.M_2 m_2) {
        t5.k_2.e("mediaPeriodId", m_2);
        final Object a = m_2.a;
        t5.k_2.d("periodUid", a);
        // The observer hears about the new stream before the superclass processes it.
        observer.onStreamChanged(n, n2, a);
        super.T(array, n, n2, m_2);
    }

    @Override
    public final boolean W0(final String s) {
        t5.k_2.e("codecName", s);
        // Besides the superclass answer, returns true for this one HEVC decoder name, and only
        // below API level 29.
        return super.W0(s) || (Build.VERSION.SDK_INT < 29 && s.equals("OMX.MS.HEVC.Decoder"));
    }

    @Override
    public final void f1(final long n) {
        super.f1(n);
        final s0.p_2 x_ = X0;
        observer.onOutputStream(x_.b, x_.c);
    }

    @Override
    public final void g1(final s0.j_2 j_2, final int n, final long n2, final long n3) {
        t5.k_2.e("codec", j_2);
        super.g1(j_2, n, n2, n3);
        final s0.p_2 x_ = X0;
        observer.onOutputStream(x_.b, x_.c);
    }

    @Override
    public final ArrayList j0(final s0.r_2 r_2, final b0.p_2 p_3, final boolean b) throws s0.u {
        t5.k_2.e("selector", r_2);
        t5.k_2.e("format", p_3);
        final ArrayList j0 = super.j0(r_2, p_3, b);
        // With a formatSink and a Dolby Vision format, only decoders whose b is also Dolby Vision
        // are kept. The list may end up empty.
        if (observer.formatSink != null && t5.k_2.a(p_3.p, "video/dolby-vision")) {
            final ArrayList list = new ArrayList();
            for (final Object next : j0) {
                if (t5.k_2.a(((s0.n) next).b, "video/dolby-vision")) {
                    list.add(next);
                }
            }
            return list;
        }
        return j0;
    }

    @Override
    public final void y0(final b0.p_2 p_3, final MediaFormat mediaFormat) {
        b0.p_2 sourceFormat = p_3;
        MediaFormat transferFormat = mediaFormat;
        t5.k_2.e("format", p_3);
        super.y0(p_3, mediaFormat);
        final PlaybackObserver observer = this.observer;
        final int x = p_3.x;
        final int w = p_3.w;
        final b0.E_2 m = p_3.m;
        // At most one DASH video coverage entry may be attached to the format's metadata.
        YlDashVideoCoverage coverage;
        if (m != null) {
            final b0.D_2[] entries = m.a;
            final z5.a_2 indices = e6.d.X(0, entries.length);
            final ArrayList list = new ArrayList<>();
            final Iterator iterator = indices.iterator();
            while (((z5.b_2) iterator).A) {
                final b0.D_2 entry = entries[((z5.b_2) iterator).nextInt()];
                final YlDashVideoCoverage candidate;
                if (entry instanceof YlDashVideoCoverage) {
                    candidate = (YlDashVideoCoverage) entry;
                } else {
                    candidate = null;
                }
                if (candidate != null) {
                    list.add(candidate);
                }
            }
            // Equal entries collapse into one first, so only different coverages count as a
            // conflict.
            final List distinct = f5.h.e0(list);
            if (distinct.size() > 1) {
                throw new IllegalStateException("Conflicting DASH video coverage");
            }
            coverage = (YlDashVideoCoverage) f5.h.s0(distinct);
        } else {
            coverage = null;
        }
        // Overwritten on every format change. It is null when the format carries no metadata.
        observer.dashCoverage = coverage;
        final g2.h formatSink = (g2.h) observer.formatSink;
        if (formatSink != null) {
            Integer value;
            if (mediaFormat != null) {
                // A missing key is treated the same as having no transfer value.
                if (!mediaFormat.containsKey("color-transfer")) {
                    transferFormat = null;
                }
                value = (transferFormat != null) ? Integer.valueOf(transferFormat.getInteger("color-transfer")) : null;
            } else {
                value = null;
            }
            final b0.h h = p_3.H;
            int intValue;
            // Fallback order: the MediaFormat value, then the format's color info c (ignored when
            // -1), then 3. A missing key plus a c of -1 therefore gives 3.
            if (value == null || (intValue = value) == -1) {
                Integer value2;
                if (h != null) {
                    value2 = h.c;
                    if (value2 == -1) {
                        value2 = null;
                    }
                } else {
                    value2 = null;
                }
                intValue = ((value2 != null) ? value2 : 3);
            }
            final b0.o_2 a = p_3.a();
            final b0.g_2 g_2;
            if (h != null) {
                g_2 = h.a();
            } else {
                // Without color info, a builder is used whose fields are -1 apart from e, and then
                // c is overwritten.
                g_2 = new b0.g_2();
                g_2.a = -1;
                g_2.b = -1;
                g_2.c = -1;
                g_2.d = -1;
                g_2.f = -1;
            }
            g_2.c = intValue;
            a.G = new b0.h(g_2.a, g_2.b, g_2.c, g_2.e, g_2.d, g_2.f);
            formatSink.a(new b0.p_2(a));
        }
        int width;
        int height;
        if (mediaFormat != null) {
            // Crop values are used only when all four keys exist. Otherwise the plain width and
            // height keys are read.
            final List keys = f5.i_2.Z(new String[]{"crop-left", "crop-right", "crop-top", "crop-bottom"});
            boolean hasCrop = true;
            for (final Object key : keys) {
                if (!mediaFormat.containsKey((String) key)) {
                    hasCrop = false;
                    break;
                }
            }
            if (hasCrop) {
                // Crop bounds are inclusive. For example, left 0 and right 1919 give a width of
                // 1920.
                width = mediaFormat.getInteger("crop-right") - mediaFormat.getInteger("crop-left") + 1;
            } else {
                width = mediaFormat.getInteger("width");
            }
            if (hasCrop) {
                height = mediaFormat.getInteger("crop-bottom") - mediaFormat.getInteger("crop-top") + 1;
            } else {
                height = mediaFormat.getInteger("height");
            }
        } else {
            // Without a MediaFormat, the format's x is used as the height and w as the width.
            height = x;
            width = w;
        }
        float e2 = p_3.E;
        final int rotation = p_3.C;
        int displayWidth;
        int displayHeight;
        // At 90 or 270 degrees, width and height swap and the pixel ratio is inverted. For
        // example, 1920x1080 at ratio 2.0 becomes 1080x1920 at ratio 0.5.
        if (rotation != 90 && rotation != 270) {
            displayWidth = width;
            displayHeight = height;
        }
        else {
            displayWidth = height;
            displayHeight = width;
            e2 = 1.0f / e2;
        }
        E4.F0_2 f0_2;
        if (displayWidth > 0 && displayHeight > 0) {
            final E4.s0_2 s0_2 = new E4.s0_2(displayWidth, displayHeight);
            // The source size comes from the format only when both of its dimensions are positive.
            // Otherwise the display size is used as the source size.
            if (w <= 0 || x <= 0) {
                sourceFormat = null;
            }
            E4.s0_2 s0_3;
            if (sourceFormat != null) {
                s0_3 = new E4.s0_2((double) sourceFormat.w, (double) sourceFormat.x);
            } else {
                s0_3 = s0_2;
            }
            final double a2 = e2;
            // A ratio that is NaN, infinite, zero or negative is replaced by 1.0.
            final Double n9 = (Math.abs(a2) <= Double.MAX_VALUE && a2 > 0.0) ? Double.valueOf(a2) : null;
            f0_2 = new E4.F0_2(s0_3, s0_2, (n9 != null) ? n9 : 1.0, 0);
        }
        else {
            // Non-positive display dimensions leave videoGeometry null.
            f0_2 = null;
        }
        observer.videoGeometry = f0_2;
    }

    public YlVideoRenderer(final E0.l_2 l_2, final PlaybackObserver observer) {
        t5.k_2.e("observer", observer);
        super(l_2);
        this.observer = observer;
    }
}
