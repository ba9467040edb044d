package dev.beltezo.yl_player_android;

/**
 * Each call copies from at most one chunk, so it may return fewer bytes than length. The caller
 * must loop until it has all the bytes it needs.
 */
public final class ByteRangeCopier implements s5.a_2 {
    public final RtmpSession owner;
    public final int length;
    public final byte[] target;
    public final int offset;

    public ByteRangeCopier(RtmpSession rtmpSession, int length, byte[] target, int offset) {
        this.owner = rtmpSession;
        this.length = length;
        this.target = target;
        this.offset = offset;
    }

    @Override
    public final Object a() {
        RtmpSession rtmpSession = this.owner;
        rtmpSession.ensureOpen();
        f5.f pending = rtmpSession.pendingChunks;
        int copied = 0;
        // A zero length returns 0 and leaves the chunk state untouched.
        if (this.length != 0) {
            while (rtmpSession.currentChunk == null) {
                rtmpSession.currentChunk = pending.isEmpty() ? rtmpSession.allocateChunk() : (byte[]) pending.removeFirst();
                rtmpSession.chunkOffset = 0;
            }
            byte[] chunk = rtmpSession.currentChunk;
            // For example, length 100 with 24 bytes left in the chunk copies 24.
            int min = Math.min(this.length, chunk.length - rtmpSession.chunkOffset);
            int start = rtmpSession.chunkOffset;
            f5.g_2.t0(this.offset, start, start + min, chunk, this.target);
            rtmpSession.chunkOffset += min;
            // A used-up chunk is dropped so the next call takes a queued or new one.
            if (rtmpSession.chunkOffset == chunk.length) {
                rtmpSession.currentChunk = null;
                rtmpSession.chunkOffset = 0;
            }
            copied = min;
        }
        return Integer.valueOf(copied);
    }
}
