/*
 * After the job ends, closes the prepared engine, releases focus and clears the lease's pending
 * state.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.Job

internal suspend fun releaseLeaseCoroutine(
    job: Job,
    prepared: PreparedSession,
    manager: PlaybackSession,
    lease: PlaybackController,
) {
        job.join()
        prepared.engine.close()
        manager.releaseFocus()
        manager.leases.clearPending(lease)
        // Error reporting is paused only when the manager is started and not released.
        if (!manager.released && manager.started) {
            val active = manager.prepared
            // Only flush while this lease still belongs to the active session
            if (active?.identity == prepared.identity && manager.currentHandle === lease) {
                manager.errorReporter.pause()
            }
        }
    }
