/*
 * Under the command mutex, checks that a focus request is still current and, if playback hasn't
 * begun, hands a resume job to the session; afterwards focus is released whenever the session no
 * longer wants to play.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.sync.withLock

internal class PlaybackStartJob(
    private val player: PlaybackSession,
    private val identity: YlSessionIdentity,
    private val generation: Long,
    private val mode: AudioFocusChange,
    private val enabled: Boolean,
) {
    suspend fun run() {
        player.commandMutex.withLock {
            if (player.released) {
                return@withLock
            }
            if (player.prepared?.identity != identity) {
                return@withLock
            }
            if (generation != player.focusGeneration) {
                return@withLock
            }
            val activeRoute = player.currentHandle ?: return@withLock
            // Any start on the session or route, or a cached route result, means playback is
            // already under way, so no resume is queued.
            if (!(player.started || activeRoute.started || activeRoute.cachedResult != null)) {
                val resume = PlaybackResumeJob(
                    player,
                    identity,
                    generation,
                    activeRoute,
                    mode,
                    enabled,
                )
                PlaybackSession.runOnSession(player, identity, resume::run)
            }
            if (!player.wantsPlay) {
                player.releaseFocus()
            }
        }
    }
}
