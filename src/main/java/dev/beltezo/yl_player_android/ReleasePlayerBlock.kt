/*
 * Returns a block that runs the native release on the player's native dispatcher and settles
 * released with success or the failure. Afterwards it cancels the event and release scopes and
 * closes the dispatcher, whether the native release succeeded or failed.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal fun releasePlayerBlock(released: CompletableDeferred<Unit>, player: FfmpegPlayer): suspend CoroutineScope.() -> Unit = {
    val dispatcher = player.nativeDispatcher
    val result = runCatching { withContext(dispatcher, nativeReleaseBlock(player)) }
    if (result.isSuccess) {
        released.complete(Unit)
    }
    val failure = result.exceptionOrNull()
    if (failure != null) {
        released.completeExceptionally(failure)
    }
    player.eventScope.cancel()
    player.releaseScope.cancel()
    dispatcher.close()
}

/** The native side of the release, run on the player's worker thread ([FfmpegPlayer.releaseNative]). */
internal fun nativeReleaseBlock(player: FfmpegPlayer): suspend CoroutineScope.() -> Unit = { player.releaseNative() }
