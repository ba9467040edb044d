/*
 * An inline extension and a suspend-function class that both hand a trim level to selectVariant.
 * The job keeps only the level, so one instance can be run on each player in turn.
 */
package dev.beltezo.yl_player_android

suspend inline fun PlaybackEngine.trimMemory(level: Int) {
    // The trim level goes to the engine as its selectVariant argument.
    selectVariant(level)
}

/**
 * The job MemoryPressureAction runs on each player of a session: the trim-memory [level] goes to
 * the engine's selectVariant ([trimMemory]), which PlayerImpl runs as TrimMemoryTask (from 5 a
 * lighter trim, from 20 a release).
 */
class TrimMemoryJob(
    private val level: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (PlaybackEngine) -> Unit {
    override suspend fun invoke(player: PlaybackEngine) = player.trimMemory(level)
}
