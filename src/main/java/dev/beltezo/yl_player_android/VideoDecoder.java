/*
 * Wraps an Android MediaCodec that decodes one video stream straight to a Surface. The constructor
 * picks the codec by name and refuses encoders and codecs the DecoderPolicy disallows. It builds
 * the MediaFormat with codec-specific data converted to Annex B, then configures and starts the
 * codec, releasing it if any step fails. After that, queueInput feeds packets, drainOutput renders
 * ready frames, flush(long) prepares for a seek, drainToEndOfStream finishes a stream and close
 * releases everything. Every wait polls the cancellation supplier and gives up after five seconds
 * with DECODER_UNAVAILABLE.
 */
package dev.beltezo.yl_player_android;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

public final class VideoDecoder implements AutoCloseable {
    /**
     * Polled by queueInput and drainToEndOfStream on each loop turn; true makes them throw
     * CancellationException.
     */
    public final PlaybackStateSupplier cancellationCheck;
    public final MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo;
    /**
     * The constructor's config in Annex B form, converted from a copy so later changes to the
     * caller's array do not reach it; flush(long) checks its length to decide whether it must be
     * resent.
     */
    public final byte[] codecSpecificData;
    /**
     * Set once any output buffer or format change comes out; flush never clears it.
     */
    public boolean receivedOutput;
    public boolean resendCodecConfig;
    /**
     * Set when an output buffer carries the end-of-stream flag, and cleared only by flush(long).
     */
    public boolean outputEnded;
    /**
     * Output earlier than this time is released without rendering; it starts at 0 and flush(long)
     * moves it to the seek target.
     */
    public long minPresentationTimeUs;
    /**
     * Stays UNKNOWN unless the codec starts, then takes the mode the policy assigns to the codec's
     * name.
     */
    public app.channel.DecoderMode decoderKind;

    public VideoDecoder(
            NativeStreamInfo stream,
            Surface surface,
            String decoderName,
            byte[] codecConfig,
            PlaybackStateSupplier playbackStateSupplier,
            app.channel.DecoderPolicy decoderPolicy
    ) throws IOException {
        StreamCodec videoCodec;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stream, "stream");
        videoCodec = stream.codec;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(surface, "surface");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoderName, "codecName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(codecConfig, "codecConfig");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoderPolicy, "decoderPolicy");
        cancellationCheck = playbackStateSupplier;
        MediaCodec mediaCodec = MediaCodec.createByCodecName(decoderName);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mediaCodec, "createByCodecName(...)");
        codec = mediaCodec;
        bufferInfo = new MediaCodec.BufferInfo();
        byte[] codecConfigCopy = Arrays.copyOf(codecConfig, codecConfig.length);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codecConfigCopy, "copyOf(...)");
        codecSpecificData = input.FfmpegHelpers.toAnnexB(codecConfigCopy);
        decoderKind = app.channel.DecoderMode.UNKNOWN;
        try {
            MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codecInfo, "getCodecInfo(...)");
            int sdkInt = Build.VERSION.SDK_INT;
            String codecName = codecInfo.getName();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codecName, "getName(...)");
            // Below SDK 29 these queries are unavailable, so both flags read false and the plain
            // name serves as the canonical name.
            boolean hardwareAccelerated = sdkInt >= 29 && codecInfo.isHardwareAccelerated();
            boolean softwareOnly = sdkInt >= 29 && codecInfo.isSoftwareOnly();
            String canonicalName = sdkInt >= 29 ? codecInfo.getCanonicalName() : codecInfo.getName();
            kotlin.jvm.internal.Intrinsics.checkNotNull(canonicalName);
            DecoderPolicy codecPolicy = new DecoderPolicy(
                    sdkInt,
                    kotlin.collections.CollectionsKt.listOf(
                            new CodecDescriptor(
                                    codecName,
                                    hardwareAccelerated,
                                    softwareOnly,
                                    canonicalName,
                                    kotlin.collections.EmptyList.INSTANCE
                            )
                    )
            );
            // The throw lands in the catch below, so a refused codec is released before the error
            // reaches the caller.
            if (codecInfo.isEncoder() || !codecPolicy.isHardwareAllowed(decoderPolicy, mediaCodec.getName())) {
                throw new PlayerException(DecoderError.DECODER_UNAVAILABLE, null);
            }
            String mimeType = videoCodec.mimeType;
            if (mimeType == null) {
                throw new IllegalStateException("Required value was null.");
            }
            MediaFormat format = MediaFormat.createVideoFormat(
                    mimeType,
                    stream.width,
                    stream.height
            );
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "createVideoFormat(...)");
            double frameRate = stream.frameRate;
            // A zero or negative frame rate from the stream is left out of the format rather than
            // passed to the codec.
            if (frameRate > 0.0) {
                format.setFloat("frame-rate", (float) frameRate);
            }
            if (codecConfig.length != 0) {
                if (videoCodec == VideoCodec.H264) {
                    // H.264 needs SPS (NAL type 7) in csd-0 and PPS (NAL type 8) in csd-1.
                    byte[][] nalUnits = androidx.media3.common.util.CodecSpecificDataUtil.splitNalUnits(codecSpecificData);
                    if (nalUnits == null) {
                        throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
                    }
                    ArrayList<byte[]> spsUnits = new ArrayList<>();
                    for (byte[] nalUnit : nalUnits) {
                        // splitNalUnits keeps each 4-byte start code, so byte 4 is the NAL header
                        // and its low 5 bits are the type: 0x67 gives 7. Units of 4 bytes or fewer
                        // get -1 and never match.
                        if ((nalUnit.length <= 4 ? -1 : nalUnit[4] & 31) == 7) {
                            spsUnits.add(nalUnit);
                        }
                    }
                    byte[] spsData = new byte[0];
                    for (byte[] sps : spsUnits) {
                        kotlin.jvm.internal.Intrinsics.checkNotNull(sps);
                        // Grows the array and copies the unit into its tail, so several SPS units
                        // end up concatenated in their original order.
                        spsData = Arrays.copyOf(spsData, sps.length + spsData.length);
                        System.arraycopy(sps, 0, spsData, spsData.length - sps.length, sps.length);
                        kotlin.jvm.internal.Intrinsics.checkNotNull(spsData);
                    }
                    ArrayList<byte[]> ppsUnits = new ArrayList<>();
                    for (byte[] nalUnit : nalUnits) {
                        if ((nalUnit.length <= 4 ? -1 : nalUnit[4] & 31) == 8) {
                            ppsUnits.add(nalUnit);
                        }
                    }
                    byte[] ppsData = new byte[0];
                    for (byte[] pps : ppsUnits) {
                        kotlin.jvm.internal.Intrinsics.checkNotNull(pps);
                        ppsData = Arrays.copyOf(ppsData, pps.length + ppsData.length);
                        System.arraycopy(pps, 0, ppsData, ppsData.length - pps.length, pps.length);
                        kotlin.jvm.internal.Intrinsics.checkNotNull(ppsData);
                    }
                    // A config with no SPS or no PPS cannot fill both buffers, so it is refused.
                    if (spsData.length == 0 || ppsData.length == 0) {
                        throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
                    }
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(spsData));
                    format.setByteBuffer("csd-1", ByteBuffer.wrap(ppsData));
                } else {
                    // Other codecs receive the whole Annex B config as a single csd-0.
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(codecSpecificData));
                }
            }
            mediaCodec.configure(format, surface, null, 0);
            mediaCodec.start();
            decoderKind = codecPolicy.getDecoderMode(mediaCodec.getName());
        } catch (Throwable e) {
            // Any failure, including a PlayerException from the checks above, releases the codec
            // before rethrowing.
            mediaCodec.release();
            throw e;
        }
    }

    /**
     * Polls with a zero timeout so it never blocks, looping until the codec reports
     * INFO_TRY_AGAIN_LATER; other negative codes, such as output-buffers-changed, are passed over.
     * Returns true if at least one buffer was rendered.
     */
    public final boolean drainOutput() {
        boolean rendered = false;
        while (true) {
            MediaCodec mediaCodec = codec;
            int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0L);
            if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return rendered;
                }
                if (outputIndex >= 0) {
                    receivedOutput = true;
                    MediaCodec.BufferInfo info = bufferInfo;
                    outputEnded = outputEnded || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    int flags = info.flags;
                    // Skip codec config buffers, empty end-of-stream buffers and frames before the target time.
                    boolean render = (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0 || info.size != 0) && info.presentationTimeUs >= minPresentationTimeUs;
                    // Example: with minPresentationTimeUs 1000000, a frame at 900000 is released
                    // unrendered and one at 1000000 is shown; an end-of-stream buffer is shown
                    // only if it holds data.
                    mediaCodec.releaseOutputBuffer(outputIndex, render);
                    rendered = rendered || render;
                }
            } else {
                receivedOutput = true;
            }
        }
    }

    /**
     * Returns false at once if end of stream was already seen, without queueing another marker.
     */
    public final boolean drainToEndOfStream() {
        if (outputEnded) {
            return false;
        }
        // An empty buffer carrying only the end-of-stream flag; frames rendered while queueing it
        // count toward the result.
        boolean rendered = queueInput(new byte[0], 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (!outputEnded) {
            if ((Boolean) cancellationCheck.invoke()) {
                throw new CancellationException();
            }
            if (System.nanoTime() >= deadline) {
                throw new PlayerException(DecoderError.DECODER_UNAVAILABLE, null);
            }
            if (drainOutput() || rendered) {
                rendered = true;
            }
            // Sleeps 1 ms between polls; the deadline covers the whole wait, not each poll.
            if (!outputEnded) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    // The InterruptedException itself is rethrown unwrapped, though the method
                    // does not declare it.
                    throw sneakyThrow(e);
                }
            }
        }
        return rendered;
    }

    @Override
    public final void close() {
        // Errors from stop are caught and discarded so that release always runs.
        MediaCodec mediaCodec = codec;
        try {
            mediaCodec.stop();
        } catch (Throwable e) {
            kotlin.ResultKt.createFailure(e);
        }
        mediaCodec.release();
    }

    public final void flush(long presentationTimeUs) {
        // Computed before the flush: if no output ever came out and config exists, the config must
        // be queued again. A seek before the first frame sets it to true, while after any output
        // it becomes false.
        resendCodecConfig = !receivedOutput && codecSpecificData.length != 0;
        codec.flush();
        outputEnded = false;
        minPresentationTimeUs = presentationTimeUs;
    }

    public final boolean queueInput(byte[] data, long presentationTimeUs, int flags) {
        long deadline = System.nanoTime() + 5_000_000_000L;
        boolean rendered = false;
        while (true) {
            // A thread interrupt counts as cancellation here too, unlike in drainToEndOfStream.
            if ((Boolean) cancellationCheck.invoke() || Thread.currentThread().isInterrupted()) {
                throw new CancellationException();
            }
            if (System.nanoTime() >= deadline) {
                throw new PlayerException(DecoderError.DECODER_UNAVAILABLE, null);
            }
            MediaCodec mediaCodec = codec;
            // Waits up to 5000 microseconds per turn.
            int inputIndex = mediaCodec.dequeueInputBuffer(5_000L);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
                if (inputBuffer == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                ((Buffer) inputBuffer).clear();
                // A packet larger than the codec's input buffer is refused, not split.
                if (data.length > inputBuffer.remaining()) {
                    throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
                }
                inputBuffer.put(data);
                mediaCodec.queueInputBuffer(inputIndex, 0, data.length, presentationTimeUs, flags);
                // Output is drained right after queueing; the result is true if a frame was
                // rendered now or while waiting.
                return drainOutput() || rendered;
            } else if (drainOutput() || rendered) {
                rendered = true;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The names FfmpegPlayer.kt and AudioPlaybackLoop.kt use for these members.

    public final boolean drain() {
        return drainOutput();
    }

    /** Whether the codec config is to be queued before the next packet. */
    public final boolean getNeedsCodecConfig() {
        return resendCodecConfig;
    }

    public final void setNeedsCodecConfig(boolean needed) {
        resendCodecConfig = needed;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public final byte[] getCodecConfig() {
        return codecSpecificData;
    }

    /** At the end of the stream: drains the decoder; true if a frame came out. */
    public final boolean flush() {
        return drainToEndOfStream();
    }
}
