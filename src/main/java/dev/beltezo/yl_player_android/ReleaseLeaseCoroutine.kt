package dev.beltezo.yl_player_android

import kotlinx.coroutines.Job

internal suspend fun releaseLeaseCoroutine(
    scope: Job,
    params: PreparedSession,
    manager: Player,
    lease: PlaybackController,
) {
        // Waits for the job to finish before engine and audio focus are released.
        scope.join()
        params.engine.handleRequest()
        manager.releaseFocus()
        manager.leases.clearPending(lease)
        // Nothing is flushed once the manager is released or not started.
        if (!manager.released && manager.started) {
            val p = manager.prepared
            // Only flush while this lease still belongs to the active session
            if (p?.identity == params.identity && manager.currentHandle === lease) {
                manager.errorReporter.flush()
            }
        }
    }
