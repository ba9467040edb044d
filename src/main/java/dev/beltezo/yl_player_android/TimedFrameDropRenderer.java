/*
 * Audio renderer that, after a position reset, can pass a decode-only output buffer on as a normal
 * buffer when its audio reaches past the reset position. The sink given to the constructor also
 * serves as the frame drop state. onPositionReset stores the new position in it and clears its
 * pending value. processOutputBuffer reads its sample rate, frame size, origin, offset and frame
 * limit to decide each buffer.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;

public final class TimedFrameDropRenderer extends androidx.media3.exoplayer.audio.MediaCodecAudioRenderer {
    public final androidx.media3.exoplayer.audio.AudioSink dropController;

    public TimedFrameDropRenderer(Context context, Handler handler, androidx.media3.exoplayer.audio.AudioRendererEventListener eventListener, androidx.media3.exoplayer.audio.AudioSink dropController, androidx.media3.exoplayer.mediacodec.MediaCodecAdapter.Factory codecAdapterFactory, androidx.media3.exoplayer.mediacodec.MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback) {
        super(context, handler, eventListener, dropController, codecAdapterFactory, mediaCodecSelector, enableDecoderFallback);
        this.dropController = dropController;
    }

    @Override
    public final boolean processOutputBuffer(long positionUs, long outputStreamStartPositionUs, androidx.media3.exoplayer.mediacodec.MediaCodecAdapter codec, ByteBuffer buffer, int bufferIndex, int bufferFlags, int sampleCount, long bufferPresentationTimeUs, boolean isDecodeOnlyBuffer, boolean isLastBuffer, androidx.media3.common.Format format) throws androidx.media3.exoplayer.ExoPlaybackException {
        // Only decode-only buffers without the codec config flag are checked. Every other buffer
        // passes through unchanged.
        boolean drop = false;
        if (isDecodeOnlyBuffer && buffer != null && (bufferFlags & android.media.MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            // This assumes the controller is a FrameDropState. Any other AudioSink throws
            // ClassCastException.
            FrameDropState state = (FrameDropState) this.dropController;
            int remaining = buffer.remaining();
            FrameLimit limit = state.frameLimit;
            // The check applies only when there is a frame limit, a positive sample rate and frame
            // size, and a buffer that starts before the reset position.
            if (limit != null && state.sampleRate > 0 && state.bytesPerFrame > 0 && bufferPresentationTimeUs < state.startUs) {
                LateFrameMode mode = LateFrameMode.DEFAULT;
                // frame is the buffer's time after originUs converted to frames at the sample
                // rate, with one over twice the sample rate added before rounding. It is reduced
                // by frameOffset when the reset is not after the origin.
                long frame = playback.PlaybackHelpers.exactTime(bufferPresentationTimeUs - state.originUs, 1000000L).add(playback.PlaybackHelpers.exactTime(1L, (long) state.sampleRate * 2)).toLongRounded(state.sampleRate, false)
                        - (state.startUs <= state.originUs ? state.frameOffset : 0);
                // Example: rate 48000, origin 0 and reset 1000000 give startFrame 48000. A
                // 4096-byte buffer at 990000 with 4 bytes per frame starts near frame 47520 and
                // spans 1024 frames, which passes 48000, so it is rendered if it starts below the
                // limit's end frame.
                long startSpan = state.startUs - state.originUs;
                long startFrame = playback.PlaybackHelpers.exactTime(startSpan < 0L ? 0L : startSpan, 1000000L).toLongRounded(state.sampleRate, true);
                // A decode-only buffer that reaches past the reset position is still rendered.
                drop = frame < limit.endFrame(state.sampleRate) && frame + remaining / state.bytesPerFrame > startFrame;
            }
        }
        return super.processOutputBuffer(positionUs, outputStreamStartPositionUs, codec, buffer, bufferIndex, bufferFlags, sampleCount, bufferPresentationTimeUs, isDecodeOnlyBuffer && !drop, isLastBuffer, format);
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining, boolean sampleStreamIsResetToKeyFrame) throws androidx.media3.exoplayer.ExoPlaybackException {
        super.onPositionReset(positionUs, joining, sampleStreamIsResetToKeyFrame);
        FrameDropState state = (FrameDropState) this.dropController;
        state.startUs = positionUs;
        state.pending = null;
    }
}
