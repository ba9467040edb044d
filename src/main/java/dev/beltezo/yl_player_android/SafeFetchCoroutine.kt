package dev.beltezo.yl_player_android

/**
 * Returns null when there is no prepared session; otherwise the outcome of starting the renderer.
 */
internal suspend fun PlaybackSession.safeFetchCoroutine(session: PreparedSession?): Result<Unit>? {
    if (session == null) return null
    val engine = session.engine
    return try {
        startRenderer(engine).await()
        Result.success(Unit)
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
