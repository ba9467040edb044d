/*
 * Awaits the engine shutdown for this controller and discards any failure.
 */
package dev.beltezo.yl_player_android

internal suspend fun PlaybackController.quietShutdownCoroutine() {
        runCatching {
            PlaybackSession.shutdownEngine(player, session.engine).await()
        }
    }
