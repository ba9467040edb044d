/*
 * Queues frame timestamps and passes the oldest one to a release callback.
 */
package render

/**
 * Decoded video frames waiting to be shown, oldest first, by presentation time in microseconds;
 * [releaseFirst] hands the oldest one on through [release].
 */
class FrameQueue(private val release: (Long) -> Unit) {
    val timestamps = ArrayDeque<Long>()

    fun releaseFirst() {
        // removeFirst throws NoSuchElementException on an empty queue, so call this only with a
        // frame queued.
        release(timestamps.removeFirst())
    }
}
