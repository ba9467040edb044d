/*
 * Suspends for five seconds, then cancels the holder's shutdownJob; if this coroutine is cancelled
 * during the delay, shutdownJob is not cancelled.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.delay

class DelayThenReleaseCoroutine(
    private val holder: ProtectedViewService,
) {
    suspend operator fun invoke() {
        delay(5_000)
        holder.shutdownJob.cancel()
    }
}
