package dev.beltezo.yl_player_android

import app.media.bridge.MultiCallback

/** Returns [Unit] when the engine shutdown failed and the failure was logged, null otherwise. */
internal suspend fun PlaybackController.shutdownResultCoroutine(): Unit? {
        val error = runCatching {
            PlaybackSession.shutdownEngine(player, session.engine).await()
        }.exceptionOrNull()
        // Success yields null, so a logged failure can be told apart.
        if (error == null) return null
        MultiCallback(13).recordDiagnostic(error, null)
        return Unit
    }
