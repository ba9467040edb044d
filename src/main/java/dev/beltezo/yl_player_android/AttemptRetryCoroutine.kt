package dev.beltezo.yl_player_android

suspend inline fun PlaybackEngine.attemptRetry(idx: Int) {
    // A retry is just selecting the track at idx again.
    selectTrack(idx)
}

/**
 * The job MemoryPressureAction runs on each player of a session: the trim-memory [level] goes to
 * the engine's selectTrack ([attemptRetry]), which PlayerImpl runs as UiVisibilityTask (from 5 a
 * lighter trim, from 20 a release).
 */
class AttemptRetryCoroutine(
    private val level: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (PlaybackEngine) -> Unit {
    override suspend fun invoke(player: PlaybackEngine) = player.attemptRetry(level)
}
