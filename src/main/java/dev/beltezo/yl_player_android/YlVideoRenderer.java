/*
 * A MediaCodecVideoRenderer that mirrors decoder state into a shared PlaybackObserver. Position
 * reset, stream change and each processed or rendered output buffer push the output stream's start
 * position and offset. Disabling the renderer clears those values. Each output format change
 * stores three derived values on the observer: the DASH coverage entry, a color-transfer-corrected
 * format for formatSink and a VideoGeometry built from crop, rotation and pixel ratio. When
 * formatSink is set, Dolby Vision content is limited to Dolby Vision decoders.
 */
package dev.beltezo.yl_player_android;

import android.media.MediaFormat;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class YlVideoRenderer extends androidx.media3.exoplayer.video.MediaCodecVideoRenderer {

    /**
     * Shared with the factory; the renderer callbacks write stream info, dashCoverage,
     * videoGeometry and the formatSink content into it.
     */
    public final PlaybackObserver observer;

    @Override
    public final void onDisabled() {
        // Nulls all three stream values before the base class disables the renderer.
        observer.setStreamInfo(null, null, null);
        super.onDisabled();
    }

    @Override
    public final void onPositionReset(final long positionUs, final boolean joining, final boolean sampleStreamIsFinal) throws androidx.media3.exoplayer.ExoPlaybackException {
        super.onPositionReset(positionUs, joining, sampleStreamIsFinal);
        // Reports the output stream's start position and offset together with the current period's
        // uid. The period value is null when there is no media period id.
        final Long startPositionUs = outputStreamInfo.startPositionUs;
        final Long streamOffsetUs = outputStreamInfo.streamOffsetUs;
        final androidx.media3.exoplayer.source.MediaSource.MediaPeriodId periodId = this.mediaPeriodId;
        final Object periodUid = (periodId != null) ? periodId.periodUid : null;
        observer.setStreamInfo(startPositionUs, streamOffsetUs, periodUid);
    }

    @Override
    public final void onStreamChanged(final androidx.media3.common.Format[] formats, final long startPositionUs, final long offsetUs, final androidx.media3.exoplayer.source.MediaSource.MediaPeriodId mediaPeriodId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPeriodId, "mediaPeriodId");
        final Object periodUid = mediaPeriodId.periodUid;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(periodUid, "periodUid");
        // The observer is told about the incoming period's non-null uid before the base class
        // records the new stream.
        observer.onStreamChanged(startPositionUs, offsetUs, periodUid);
        super.onStreamChanged(formats, startPositionUs, offsetUs, mediaPeriodId);
    }

    @Override
    public final boolean codecNeedsSetOutputSurfaceWorkaround(final String codecName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(codecName, "codecName");
        // The extra workaround applies only below API 29 and only to that exact codec name; every
        // codec the base method flags is kept.
        return super.codecNeedsSetOutputSurfaceWorkaround(codecName) || (Build.VERSION.SDK_INT < 29 && codecName.equals("OMX.MS.HEVC.Decoder"));
    }

    @Override
    public final void onProcessedOutputBuffer(final long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        final androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.OutputStreamInfo streamInfo = outputStreamInfo;
        // Reported after every processed buffer, so the observer follows outputStreamInfo as the
        // base class advances it.
        observer.onOutputStream(streamInfo.startPositionUs, streamInfo.streamOffsetUs);
    }

    @Override
    public final void renderOutputBuffer(final androidx.media3.exoplayer.mediacodec.MediaCodecAdapter codec, final int index, final long presentationTimeUs, final long releaseTimeNs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(codec, "codec");
        super.renderOutputBuffer(codec, index, presentationTimeUs, releaseTimeNs);
        final androidx.media3.exoplayer.mediacodec.MediaCodecRenderer.OutputStreamInfo streamInfo = outputStreamInfo;
        // Also reported on render, so both hooks may fire for the same buffer.
        observer.onOutputStream(streamInfo.startPositionUs, streamInfo.streamOffsetUs);
    }

    @Override
    public final ArrayList getDecoderInfos(final androidx.media3.exoplayer.mediacodec.MediaCodecSelector mediaCodecSelector, final androidx.media3.common.Format format, final boolean requiresSecureDecoder) throws androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaCodecSelector, "selector");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(format, "format");
        final ArrayList decoderInfos = super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder);
        // With a formatSink and a Dolby Vision format, only decoders whose mime type is also Dolby Vision
        // are kept. The list may end up empty.
        if (observer.formatSink != null && kotlin.jvm.internal.Intrinsics.areEqual(format.sampleMimeType, "video/dolby-vision")) {
            final ArrayList list = new ArrayList();
            for (final Object next : decoderInfos) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(((androidx.media3.exoplayer.mediacodec.MediaCodecInfo) next).mimeType, "video/dolby-vision")) {
                    list.add(next);
                }
            }
            return list;
        }
        return decoderInfos;
    }

    @Override
    public final void onOutputFormatChanged(final androidx.media3.common.Format format, final MediaFormat mediaFormat) {
        androidx.media3.common.Format sourceFormat = format;
        MediaFormat transferFormat = mediaFormat;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(format, "format");
        // The base handler runs first; the rest only reads format and mediaFormat and writes to
        // the observer.
        super.onOutputFormatChanged(format, mediaFormat);
        final PlaybackObserver observer = this.observer;
        final int formatHeight = format.height;
        final int formatWidth = format.width;
        final androidx.media3.common.Metadata metadata = format.metadata;
        // At most one DASH video coverage entry may be attached to the format's metadata.
        YlDashVideoCoverage coverage;
        // Coverage entries are deduplicated with equals: two equal entries collapse to one and are
        // accepted, while two unequal ones throw IllegalStateException and abort the rest of the
        // format change.
        if (metadata != null) {
            final androidx.media3.common.Metadata.Entry[] entries = metadata.entries;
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
            final List distinct = kotlin.collections.CollectionsKt.distinct(list);
            if (distinct.size() > 1) {
                throw new IllegalStateException("Conflicting DASH video coverage");
            }
            coverage = (YlDashVideoCoverage) kotlin.collections.CollectionsKt.singleOrNull(distinct);
        } else {
            coverage = null;
        }
        // Written even when null, so a format without coverage clears the previous value.
        observer.dashCoverage = coverage;
        final formats.FormatHolder formatSink = (formats.FormatHolder) observer.formatSink;
        if (formatSink != null) {
            Integer transfer;
            if (mediaFormat != null) {
                // A MediaFormat without a color-transfer key is treated the same as having no
                // MediaFormat.
                if (!mediaFormat.containsKey("color-transfer")) {
                    transferFormat = null;
                }
                transfer = (transferFormat != null) ? Integer.valueOf(transferFormat.getInteger("color-transfer")) : null;
            } else {
                transfer = null;
            }
            final androidx.media3.common.ColorInfo colorInfo = format.colorInfo;
            int intValue;
            // Fallback order: the MediaFormat value, then the format's color transfer (ignored when
            // -1), then 3. A missing key plus a color transfer of -1 therefore gives 3.
            if (transfer == null || (intValue = transfer) == -1) {
                Integer colorTransfer;
                if (colorInfo != null) {
                    colorTransfer = colorInfo.colorTransfer;
                    if (colorTransfer == -1) {
                        colorTransfer = null;
                    }
                } else {
                    colorTransfer = null;
                }
                // Example: a MediaFormat value of 6 is used as is, while no key together with a
                // ColorInfo transfer of 7 gives 7.
                intValue = ((colorTransfer != null) ? colorTransfer : 3);
            }
            final androidx.media3.common.Format.Builder formatBuilder = format.buildUpon();
            final androidx.media3.common.ColorInfo.Builder colorInfoBuilder;
            if (colorInfo != null) {
                colorInfoBuilder = colorInfo.buildUpon();
            } else {
                // Without color info, a builder is used whose fields are -1 apart from hdrStaticInfo, and
                // then colorTransfer is overwritten.
                colorInfoBuilder = new androidx.media3.common.ColorInfo.Builder();
                colorInfoBuilder.colorSpace = -1;
                colorInfoBuilder.colorRange = -1;
                colorInfoBuilder.colorTransfer = -1;
                colorInfoBuilder.lumaBitdepth = -1;
                colorInfoBuilder.chromaBitdepth = -1;
            }
            // Only colorTransfer changes; space, range, HDR info and bit depths are carried over
            // from the existing ColorInfo.
            colorInfoBuilder.colorTransfer = intValue;
            formatBuilder.colorInfo = new androidx.media3.common.ColorInfo(colorInfoBuilder.colorSpace, colorInfoBuilder.colorRange, colorInfoBuilder.colorTransfer, colorInfoBuilder.hdrStaticInfo, colorInfoBuilder.lumaBitdepth, colorInfoBuilder.chromaBitdepth);
            // formatSink receives a new Format built from buildUpon, and the format passed in is
            // left as it was.
            formatSink.set(new androidx.media3.common.Format(formatBuilder));
        }
        int width;
        int height;
        if (mediaFormat != null) {
            // The crop rectangle is used only if all four keys are present; its bounds are
            // inclusive, so crop-left 0 and crop-right 1919 give a width of 1920.
            final List keys = kotlin.collections.CollectionsKt.listOf(new String[]{"crop-left", "crop-right", "crop-top", "crop-bottom"});
            boolean hasCrop = true;
            for (final Object key : keys) {
                if (!mediaFormat.containsKey((String) key)) {
                    hasCrop = false;
                    break;
                }
            }
            if (hasCrop) {
                width = mediaFormat.getInteger("crop-right") - mediaFormat.getInteger("crop-left") + 1;
            } else {
                // Without crop keys, width and height are read directly, and getInteger throws if
                // either key is missing.
                width = mediaFormat.getInteger("width");
            }
            if (hasCrop) {
                height = mediaFormat.getInteger("crop-bottom") - mediaFormat.getInteger("crop-top") + 1;
            } else {
                height = mediaFormat.getInteger("height");
            }
        } else {
            // Without a MediaFormat, the format's own height and width are used.
            height = formatHeight;
            width = formatWidth;
        }
        float pixelRatio = format.pixelWidthHeightRatio;
        final int rotation = format.rotationDegrees;
        int displayWidth;
        int displayHeight;
        // A 90 or 270 degree rotation swaps the sides and inverts the pixel ratio, e.g. 1920x1080
        // at 2.0 becomes 1080x1920 at 0.5; other angles such as 180 keep the layout.
        if (rotation != 90 && rotation != 270) {
            displayWidth = width;
            displayHeight = height;
        }
        else {
            displayWidth = height;
            displayHeight = width;
            pixelRatio = 1.0f / pixelRatio;
        }
        app.channel.VideoGeometry geometry;
        if (displayWidth > 0 && displayHeight > 0) {
            final app.channel.SizeMessage displaySize = new app.channel.SizeMessage(displayWidth, displayHeight);
            // The source size comes from the format's own width and height when both are positive;
            // otherwise it falls back to the display size.
            if (formatWidth <= 0 || formatHeight <= 0) {
                sourceFormat = null;
            }
            app.channel.SizeMessage sourceSize;
            if (sourceFormat != null) {
                sourceSize = new app.channel.SizeMessage((double) sourceFormat.width, (double) sourceFormat.height);
            } else {
                sourceSize = displaySize;
            }
            final double ratio = pixelRatio;
            // The ratio must be finite and positive; NaN, infinity (including 1/0 after rotating a
            // zero ratio), zero or a negative value fall back to 1.0.
            final Double validRatio = (Math.abs(ratio) <= Double.MAX_VALUE && ratio > 0.0) ? Double.valueOf(ratio) : null;
            geometry = new app.channel.VideoGeometry(sourceSize, displaySize, (validRatio != null) ? validRatio : 1.0, 0);
        }
        else {
            // Any non-positive display dimension yields null geometry, which clears the observer's
            // previous value.
            geometry = null;
        }
        observer.videoGeometry = geometry;
    }

    public YlVideoRenderer(final androidx.media3.exoplayer.video.MediaCodecVideoRenderer.Builder builder, final PlaybackObserver observer) {
        super(builder);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(observer, "observer");
        this.observer = observer;
    }
}
