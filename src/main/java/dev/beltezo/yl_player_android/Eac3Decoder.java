package dev.beltezo.yl_player_android;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FFmpeg E-AC-3 解码器。
 */
public final class Eac3Decoder extends i0.i_2 {
    public final int channelCount;
    public long nativeHandle;

    /**
     * Eight input and eight output buffers. The check asserts that every input buffer exists
     * before each is pre-sized to 16384 bytes.
     */
    public Eac3Decoder(long handle, int channelCount) {
        super(new i0.f[8], new i0.j_2[8]);
        this.nativeHandle = handle;
        this.channelCount = channelCount;
        int count = this.g;
        i0.f[] buffers = this.e;
        c0.h.u(count == buffers.length);
        for (i0.f buffer : buffers) {
            buffer.g(16384);
        }
    }

    @Override
    public final i0.f f() {
        return new i0.f(1);
    }

    @Override
    public final i0.g_2 g() {
        return new i0.j_2(new E0.b_2(18, this));
    }

    @Override
    public final i0.d h(Throwable error) {
        return new i0.d("E-AC-3 decode failed", error);
    }

    @Override
    public final i0.d i(i0.f inputBuffer, i0.g_2 output, boolean parseError) {
        i0.j_2 outputBuffer = (i0.j_2) output;
        ByteBuffer inBuffer = inputBuffer.C;
        if (inBuffer == null) {
            return new i0.d("Missing E-AC-3 packet");
        }
        // Packets must hold between 1 and 1048576 bytes inclusive. A packet of 1048577 bytes is
        // refused, as is an empty one.
        if (inputBuffer.c(1073741824) || inBuffer.remaining() < 1 || inBuffer.remaining() >= 1048577) {
            return new i0.d("Invalid E-AC-3 packet");
        }
        byte[] bData = new byte[inBuffer.remaining()];
        inBuffer.get(bData);
        // Input is copied into a heap array because the native call takes byte[]. A null result
        // means the packet was rejected.
        byte[] decoded = YlFfmpegBridge.INSTANCE.nativeDecodeEac3(this.nativeHandle, bData, parseError);
        if (decoded == null) {
            return new i0.d("E-AC-3 decoder rejected packet");
        }
        long timeUs = inputBuffer.E;
        int size = decoded.length;
        outputBuffer.A = timeUs;

        // 复用输出缓冲区，容量不足时才重新分配
        ByteBuffer outBuffer = outputBuffer.E;
        if (outBuffer == null || outBuffer.capacity() < size) {
            // The output buffer is direct and in native byte order.
            outputBuffer.E = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        // Position and limit are reset before put, then flip leaves position 0 and limit size
        // ready for reading.
        outputBuffer.E.position(0);
        outputBuffer.E.limit(size);
        outputBuffer.E.put(decoded);
        outputBuffer.E.flip();

        // A zero-length decode still returns success. It only marks the output buffer.
        if (decoded.length == 0) {
            outputBuffer.C = true;
        }
        return null;
    }

    @Override
    public final void release() {
        // The superclass releases first. The native handle closes afterwards, at most once.
        super.release();
        long handle = this.nativeHandle;
        this.nativeHandle = 0L; // 幂等性防线
        if (handle != 0L) {
            YlFfmpegBridge.INSTANCE.nativeCloseEac3(handle);
        }
    }
}
