package dev.beltezo.yl_player_android

internal suspend fun PlayerBridge.resumeSessionCoroutine() {
        // Reapplying the audio attributes is the only step on resume.
        applyAudioAttributes()
    }
