package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the block that waits until the controller's engine is detached, reporting failures as a [Result].
 */
internal fun leaseWaitCoroutine(
    controller: PlaybackController,
): suspend CoroutineScope.() -> Result<Unit> = {
    runCatching {
        // Any throwable from detaching or waiting, cancellation included, becomes a failed Result.
        controller.player.detachEngine(controller.session.engine).join()
    }
}
