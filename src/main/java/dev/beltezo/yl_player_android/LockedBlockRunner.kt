package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal suspend fun PlaybackSession.runLockedBlock(
    identity: YlSessionIdentity,
    block: suspend CoroutineScope.() -> Unit
) {
    // Mutex is not reentrant, so calling this from inside block would suspend forever.
    commandMutex.withLock {
        runOnSession(identity, block)
    }
}

/** Runs [block] while [identity]'s session is still the prepared one; failures become error events. */
suspend fun PlaybackSession.runOnSession(identity: YlSessionIdentity, block: suspend CoroutineScope.() -> Unit) =
    withPrepared(identity) { kotlinx.coroutines.coroutineScope(block) }
