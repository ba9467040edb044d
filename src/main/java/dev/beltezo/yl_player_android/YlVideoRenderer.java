package dev.beltezo.yl_player_android;

import android.media.MediaFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class YlVideoRenderer extends androidx.media3.exoplayer.video.MediaCodecVideoRenderer {

    public final PlaybackObserver observer;

    @Override
    public final void onDisabled() {
        // Stream info is cleared before the superclass runs its own handling.
        observer.setStreamInfo(null, null, null);
        super.onDisabled();
    }

    @Override
    public final void onPositionReset(final long n, final boolean b, final boolean b2) throws androidx.media3.exoplayer.ExoPlaybackException {
        super.onPositionReset(n, b, b2);
        // Reports X0's b and c together with the current period's a. The period value is null when
        // O_3 is null.
        final Long value = outputStreamInfo.startPositionUs;
        final Long value2 = outputStreamInfo.streamOffsetUs;
        final androidx.media3.exoplayer.source.MediaSource.MediaPeriodId o_3 = this.mediaPeriodId;
        final Object o = (o_3 != null) ? o_3.periodUid : null;
        observer.setStreamInfo(value, value2, o);
    }

    @Override
    public final void onStreamChanged(final androidx.media3.common.Format[] array, final long n, final long n2, final androidx.media3.exoplayer.source.MediaSource.MediaPeriodId m_2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(m_2, "mediaPeriodId");
        final Object a = m_2.periodUid;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(a, "periodUid");
        // The observer hears about the new stream before the superclass processes it.
        observer.onStreamChanged(n, n2, a);
        super.onStreamChanged(array, n, n2, m_2);
    }

    @Override
    public final boolean codecNeedsSetOutputSurfaceWorkaround(final String s) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "codecName");
        // Besides the superclass answer, returns true for this one HEVC decoder name, and only
        // below API level 29.
        return super.codecNeedsSetOutputSurfaceWorkaround(s) || (Build.VERSION.SDK_INT < 29 && s.equals("OMX.MS.HEVC.Decoder"));
    }

    @Override
    public final void onProcessedOutputBuffer(final long n) {
        super.onProcessedOutputBuffer(n);
        final androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.OutputStreamInfo x_ = outputStreamInfo;
        observer.onOutputStream(x_.startPositionUs, x_.streamOffsetUs);
    }

    @Override
    public final void renderOutputBuffer(final androidx.media3.exoplayer.mediacodec.MediaCodecAdapter j_2, final int n, final long n2, final long n3) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(j_2, "codec");
        super.renderOutputBuffer(j_2, n, n2, n3);
        final androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.OutputStreamInfo x_ = outputStreamInfo;
        observer.onOutputStream(x_.startPositionUs, x_.streamOffsetUs);
    }

    @Override
    public final ArrayList getDecoderInfos(final androidx.media3.exoplayer.mediacodec.MediaCodecSelector r_2, final androidx.media3.common.Format p_3, final boolean b) throws androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(r_2, "selector");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p_3, "format");
        final ArrayList j0 = super.getDecoderInfos(r_2, p_3, b);
        // With a formatSink and a Dolby Vision format, only decoders whose b is also Dolby Vision
        // are kept. The list may end up empty.
        if (observer.formatSink != null && kotlin.jvm.internal.Intrinsics.areEqual(p_3.sampleMimeType, "video/dolby-vision")) {
            final ArrayList list = new ArrayList();
            for (final Object next : j0) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(((androidx.media3.exoplayer.mediacodec.MediaCodecInfo) next).mimeType, "video/dolby-vision")) {
                    list.add(next);
                }
            }
            return list;
        }
        return j0;
    }

    @Override
    public final void onOutputFormatChanged(final androidx.media3.common.Format p_3, final MediaFormat mediaFormat) {
        androidx.media3.common.Format sourceFormat = p_3;
        MediaFormat transferFormat = mediaFormat;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p_3, "format");
        super.onOutputFormatChanged(p_3, mediaFormat);
        final PlaybackObserver observer = this.observer;
        final int x = p_3.height;
        final int w = p_3.width;
        final androidx.media3.common.Metadata m = p_3.metadata;
        // At most one DASH video coverage entry may be attached to the format's metadata.
        YlDashVideoCoverage coverage;
        if (m != null) {
            final androidx.media3.common.Metadata.Entry[] entries = m.entries;
            final kotlin.ranges.IntRange indices = kotlin.ranges.RangesKt.until(0, entries.length);
            final ArrayList list = new ArrayList<>();
            final Iterator iterator = indices.iterator();
            while (((kotlin.collections.IntIterator) iterator).hasNext()) {
                final androidx.media3.common.Metadata.Entry entry = entries[((kotlin.collections.IntIterator) iterator).nextInt()];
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
            final List distinct = kotlin.collections.CollectionsKt.distinct(list);
            if (distinct.size() > 1) {
                throw new IllegalStateException("Conflicting DASH video coverage");
            }
            coverage = (YlDashVideoCoverage) kotlin.collections.CollectionsKt.singleOrNull(distinct);
        } else {
            coverage = null;
        }
        // Overwritten on every format change. It is null when the format carries no metadata.
        observer.dashCoverage = coverage;
        final formats.FormatHolder formatSink = (formats.FormatHolder) observer.formatSink;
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
            final androidx.media3.common.ColorInfo h = p_3.colorInfo;
            int intValue;
            // Fallback order: the MediaFormat value, then the format's color info c (ignored when
            // -1), then 3. A missing key plus a c of -1 therefore gives 3.
            if (value == null || (intValue = value) == -1) {
                Integer value2;
                if (h != null) {
                    value2 = h.colorTransfer;
                    if (value2 == -1) {
                        value2 = null;
                    }
                } else {
                    value2 = null;
                }
                intValue = ((value2 != null) ? value2 : 3);
            }
            final androidx.media3.common.Format.Builder a = p_3.buildUpon();
            final androidx.media3.common.ColorInfo.Builder g_2;
            if (h != null) {
                g_2 = h.buildUpon();
            } else {
                // Without color info, a builder is used whose fields are -1 apart from e, and then
                // c is overwritten.
                g_2 = new androidx.media3.common.ColorInfo.Builder();
                g_2.colorSpace = -1;
                g_2.colorRange = -1;
                g_2.colorTransfer = -1;
                g_2.lumaBitdepth = -1;
                g_2.chromaBitdepth = -1;
            }
            g_2.colorTransfer = intValue;
            a.colorInfo = new androidx.media3.common.ColorInfo(g_2.colorSpace, g_2.colorRange, g_2.colorTransfer, g_2.hdrStaticInfo, g_2.lumaBitdepth, g_2.chromaBitdepth);
            formatSink.set(new androidx.media3.common.Format(a));
        }
        int width;
        int height;
        if (mediaFormat != null) {
            // Crop values are used only when all four keys exist. Otherwise the plain width and
            // height keys are read.
            final List keys = kotlin.collections.CollectionsKt.listOf(new String[]{"crop-left", "crop-right", "crop-top", "crop-bottom"});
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
        float e2 = p_3.pixelWidthHeightRatio;
        final int rotation = p_3.rotationDegrees;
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
        app.channel.VideoGeometry f0_2;
        if (displayWidth > 0 && displayHeight > 0) {
            final app.channel.SizeMessage s0_2 = new app.channel.SizeMessage(displayWidth, displayHeight);
            // The source size comes from the format only when both of its dimensions are positive.
            // Otherwise the display size is used as the source size.
            if (w <= 0 || x <= 0) {
                sourceFormat = null;
            }
            app.channel.SizeMessage s0_3;
            if (sourceFormat != null) {
                s0_3 = new app.channel.SizeMessage((double) sourceFormat.width, (double) sourceFormat.height);
            } else {
                s0_3 = s0_2;
            }
            final double a2 = e2;
            // A ratio that is NaN, infinite, zero or negative is replaced by 1.0.
            final Double n9 = (Math.abs(a2) <= Double.MAX_VALUE && a2 > 0.0) ? Double.valueOf(a2) : null;
            f0_2 = new app.channel.VideoGeometry(s0_3, s0_2, (n9 != null) ? n9 : 1.0, 0);
        }
        else {
            // Non-positive display dimensions leave videoGeometry null.
            f0_2 = null;
        }
        observer.videoGeometry = f0_2;
    }

    public YlVideoRenderer(final androidx.media3.exoplayer.video.MediaCodecVideoRenderer.Builder l_2, final PlaybackObserver observer) {
        super(l_2);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(observer, "observer");
        this.observer = observer;
    }
}
