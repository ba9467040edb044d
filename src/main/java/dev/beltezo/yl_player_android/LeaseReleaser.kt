package dev.beltezo.yl_player_android

internal suspend fun releaseLeases(
    controller: PlaybackController,
    player: PlaybackSession,
) {
    val session = controller.session

    // A failure while releasing the engine must not keep the lease.
    runCatching {
        // await() keeps the lease until the engine release has finished.
        PlaybackSession.releaseEngineAsync(controller.player, session.engine).await()
    }
    player.leases.release(controller)
}
