/*
 * sink only appends; advance is what removes packets, so a packet waits at least until the next
 * advance call. Before end of stream, advance stops at the first packet that is not yet due, and
 * later packets wait behind it even if they are due. After onEndOfStream every queued packet is
 * drained in one call, and ended is never reset.
 */
package output

import dev.beltezo.yl_player_android.YlNativePacket

/**
 * The software output stage of the FFmpeg player: video packets wait in [queue] until the playback
 * clock reaches them (12 ms ahead at most, as FfmpegPlayer paces packets), then [feed] hands each
 * one on; after [onEndOfStream] the rest go through [drain] without waiting.
 */
class OutputStage(
    private val feed: (YlNativePacket) -> Boolean,
    private val drain: (YlNativePacket) -> Boolean,
    val state: () -> Any?,
) {
    val queue = ArrayDeque<YlNativePacket>()
    private var ended = false

    fun sink(packet: YlNativePacket) {
        queue.addLast(packet)
    }

    fun onEndOfStream() {
        ended = true
    }

    /** Hands on every packet due at [positionUs]; returns how many gave a frame. */
    fun advance(positionUs: Long): Int {
        var frames = 0
        while (queue.isNotEmpty()) {
            val packet = queue.first()
            if (ended) {
                queue.removeFirst()
                if (drain(packet)) frames++
                continue
            }
            val ptsUs = packet.ptsUs
            // A pts of Long.MIN_VALUE counts as having no time and is fed at once. For positionUs
            // 1000000, a packet at 1012000 is fed and one at 1012001 waits.
            if (ptsUs != Long.MIN_VALUE && ptsUs - positionUs > 12000L) {
                break
            }
            queue.removeFirst()
            if (feed(packet)) frames++
        }
        return frames
    }
}
