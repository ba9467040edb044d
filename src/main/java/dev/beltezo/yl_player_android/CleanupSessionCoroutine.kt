/*
 * Waits for the job to end, ignoring any failure it throws, then clears the lease's pending state
 * and removes its job entry.
 */
package dev.beltezo.yl_player_android

internal suspend fun ParticipantManager.cleanupSessionCoroutine(lease: PlaybackController, job: kotlinx.coroutines.Deferred<*>) {
        runCatching { job.await() }
        clearPending(lease)
        jobsByParticipant.remove(lease)
    }
