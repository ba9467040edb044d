/*
 * Stops the controller's engine playback, waits on every source deferred, then builds a
 * PlayerSetup and caches it on the controller. On any failure it releases focus, marks the
 * controller resource-exhausted, reports RESOURCE_EXHAUSTED and releases the leases before
 * rethrowing.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

private suspend fun collectSources(
    controller: PlaybackController,
    sources: List<CompletableDeferred<*>>,
    player: PlaybackSession,
): PlayerSetup {
    val session = controller.session

    return try {
        val engineRestorePoint = session.engine.stopPlayback()

        sources.forEach { it.await() }

        PlayerSetup(
            id = session.identity,
            setup = session.source,
            metadata = session.options,
            engineRestorePoint = engineRestorePoint,
            drmData = session.engine.outputInfo() ?: player.videoOutput.currentIdentity(),
        ).also { controller.cachedResult = it }
    } catch (error: Throwable) {
        val owner = controller.player
        owner.releaseFocus()
        controller.resourceExhausted = true
        owner.ready = false
        owner.errorReporter.fail(
            ErrorCode.RESOURCE_EXHAUSTED,
            null,
        )

        // Launched on the command scope rather than awaited, so the original error is rethrown
        // without waiting for the engine release.
        player.commandScope.launch {
            releaseLeases(
                controller,
                player,
            )
        }

        throw error
    } finally {
        // Runs on success and on failure, so started is cleared either way.
        controller.started = false
    }
}

internal suspend fun collectSessionSources(controller: PlaybackController, sources: List<CompletableDeferred<*>>, player: PlaybackSession) =
    collectSources(controller, sources, player)
