package dev.beltezo.yl_player_android

internal suspend fun PlaybackController.shutdownCoroutine2() {
        // A shutdown failure is swallowed here; nothing is logged or rethrown.
        runCatching {
            Player.shutdownEngine(player, session.engine).await()
        }
    }
