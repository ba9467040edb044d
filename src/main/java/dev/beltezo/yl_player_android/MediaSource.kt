/*
 * Runs a load's open step inside coroutineScope. sessionLoadCoroutine's block is given that scope,
 * so its child coroutines finish or fail together before open returns the LoadResult.
 */
package dev.beltezo.yl_player_android

import app.channel.LoadRequest
import app.channel.LoadResult
import kotlinx.coroutines.coroutineScope

/** The session's open step for a load: runs [sessionLoadCoroutine] for it. */
class MediaSource {
    suspend fun open(session: PlaybackSession, generation: Long, identity: YlSessionIdentity, request: LoadRequest): LoadResult =
        coroutineScope { sessionLoadCoroutine(session, generation, identity, request)(this) }
}
