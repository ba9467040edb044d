package dev.beltezo.yl_player_android

internal suspend fun ParticipantManager.cleanupSessionCoroutine(lease: PlaybackController, job: E5.G_2) {
        // A failure of the job is ignored so cleanup always runs.
        runCatching { job.n() }
        clearPending(lease)
        jobsByParticipant.remove(lease)
    }
