/*
 * Wraps a native E-AC-3 decoder handle in Media3's SimpleDecoder. Each queued packet is copied out
 * of its input buffer and passed with the handle to YlFfmpegBridge.nativeDecodeEac3. The returned
 * bytes are copied into a reusable direct output buffer that keeps the input timestamp. release
 * stops the base decoder and then frees the handle at most once.
 */
package dev.beltezo.yl_player_android;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FFmpeg E-AC-3 解码器。
 */
public final class Eac3Decoder extends androidx.media3.decoder.SimpleDecoder {
    public final int channelCount;
    public long nativeHandle;

    /**
     * Eight input and eight output buffers. The check confirms that none has been handed out yet,
     * so every input buffer can be pre-sized to 16384 bytes here.
     */
    public Eac3Decoder(long handle, int channelCount) {
        super(new androidx.media3.decoder.DecoderInputBuffer[8], new androidx.media3.decoder.SimpleDecoderOutputBuffer[8]);
        this.nativeHandle = handle;
        this.channelCount = channelCount;
        int count = this.availableInputBufferCount;
        androidx.media3.decoder.DecoderInputBuffer[] buffers = this.availableInputBuffers;
        androidx.media3.common.util.Assertions.checkState(count == buffers.length);
        for (androidx.media3.decoder.DecoderInputBuffer buffer : buffers) {
            buffer.ensureSpaceForWrite(16384);
        }
    }

    @Override
    public final androidx.media3.decoder.DecoderInputBuffer createInputBuffer() {
        return new androidx.media3.decoder.DecoderInputBuffer(androidx.media3.decoder.DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    }

    @Override
    public final androidx.media3.decoder.DecoderOutputBuffer createOutputBuffer() {
        return new androidx.media3.decoder.SimpleDecoderOutputBuffer(this::releaseOutputBuffer);
    }

    @Override
    public final androidx.media3.decoder.DecoderException createUnexpectedDecodeException(Throwable error) {
        return new androidx.media3.decoder.DecoderException("E-AC-3 decode failed", error);
    }

    @Override
    public final androidx.media3.decoder.DecoderException decode(androidx.media3.decoder.DecoderInputBuffer inputBuffer, androidx.media3.decoder.DecoderOutputBuffer output, boolean parseError) {
        androidx.media3.decoder.SimpleDecoderOutputBuffer outputBuffer = (androidx.media3.decoder.SimpleDecoderOutputBuffer) output;
        ByteBuffer inBuffer = inputBuffer.data;
        if (inBuffer == null) {
            return new androidx.media3.decoder.DecoderException("Missing E-AC-3 packet");
        }
        // Buffers carrying flag 1073741824 are refused, as are payloads outside 1 to 1048576
        // bytes. As SimpleDecoder expects, errors are returned rather than thrown.
        if (inputBuffer.getFlag(1073741824) || inBuffer.remaining() < 1 || inBuffer.remaining() >= 1048577) {
            return new androidx.media3.decoder.DecoderException("Invalid E-AC-3 packet");
        }
        byte[] packet = new byte[inBuffer.remaining()];
        inBuffer.get(packet);
        // A null result means the native decoder refused the packet; an empty array is still a
        // success.
        byte[] decoded = YlFfmpegBridge.INSTANCE.nativeDecodeEac3(this.nativeHandle, packet, parseError);
        if (decoded == null) {
            return new androidx.media3.decoder.DecoderException("E-AC-3 decoder rejected packet");
        }
        long timeUs = inputBuffer.timeUs;
        int size = decoded.length;
        outputBuffer.timeUs = timeUs;

        // 复用输出缓冲区，容量不足时才重新分配
        ByteBuffer outBuffer = outputBuffer.data;
        if (outBuffer == null || outBuffer.capacity() < size) {
            outputBuffer.data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        // Resetting position and limit before put lets a larger reused buffer be filled from 0.
        // For example, with capacity 8192 and size 3072, flip leaves bytes 0..3072 readable.
        outputBuffer.data.position(0);
        outputBuffer.data.limit(size);
        outputBuffer.data.put(decoded);
        outputBuffer.data.flip();

        // An empty decode result still succeeds, but the buffer is marked so no audio is emitted
        // for that packet.
        if (decoded.length == 0) {
            outputBuffer.shouldBeSkipped = true;
        }
        return null;
    }

    @Override
    public final void release() {
        super.release();
        long handle = this.nativeHandle;
        this.nativeHandle = 0L; // 幂等性防线
        // super.release() has already stopped the decode thread, so no decode call can still be
        // using the handle when it is closed.
        if (handle != 0L) {
            YlFfmpegBridge.INSTANCE.nativeCloseEac3(handle);
        }
    }
}
