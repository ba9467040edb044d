/*
 * Copies the session's next buffered message bytes into a caller's array and returns how many were
 * copied, as an Integer.
 */
package dev.beltezo.yl_player_android;

public final class ByteRangeCopier implements kotlin.jvm.functions.Function0 {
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
    public final Object invoke() {
        RtmpSession rtmpSession = this.owner;
        rtmpSession.startTimeout();
        kotlin.collections.ArrayDeque pending = rtmpSession.pendingTags;
        int copied = 0;
        if (this.length != 0) {
            // With no partial message held, takes the oldest queued message or else reads a new
            // one, starting at offset 0. A copy never spans two messages, so fewer than length
            // bytes can come back. Example: a 10-byte message with readOffset 6 and length 8
            // copies 4 bytes and clears the partial message.
            while (rtmpSession.partialTag == null) {
                rtmpSession.partialTag = pending.isEmpty() ? rtmpSession.readMessage() : (byte[]) pending.removeFirst();
                rtmpSession.readOffset = 0;
            }
            byte[] chunk = rtmpSession.partialTag;
            int count = Math.min(this.length, chunk.length - rtmpSession.readOffset);
            int start = rtmpSession.readOffset;
            kotlin.collections.ArraysKt.copyInto(chunk, this.target, this.offset, start, start + count);
            rtmpSession.readOffset += count;
            if (rtmpSession.readOffset == chunk.length) {
                rtmpSession.partialTag = null;
                rtmpSession.readOffset = 0;
            }
            copied = count;
        }
        return Integer.valueOf(copied);
    }
}
