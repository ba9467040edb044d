package dev.beltezo.yl_player_android

internal suspend fun PlaybackEngine.shutdownTask(owner: PlaybackSession, timeout: Long) {
    syncState()

    // Re-throw the stored error, if any.
    owner.lastError?.let { throw it }

    // Reached only when no error was stored, since the throw above skips it.
    owner.ensureLoadCurrent(timeout)
}
