/*
 * Resumes the engine by calling play from a suspend function.
 */
package dev.beltezo.yl_player_android

internal suspend fun PlaybackEngine.resumeSessionCoroutine() {
        play()
    }
