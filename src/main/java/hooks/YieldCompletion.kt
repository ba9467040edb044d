/*
 * The setup is recorded before complete is called, so whatever runs after the grant already finds
 * the controller's entry in snapshots. A controller that yields again replaces its earlier entry,
 * and LinkedHashMap keeps that entry at its first insertion position.
 */
package hooks

import dev.beltezo.yl_player_android.PlaybackController
import dev.beltezo.yl_player_android.PlayerSetup

/**
 * The completion of a yield (DispatchingLambda kind 1): once the yielding controller has stopped,
 * its setup ([PlaybackController.cachedResult]) goes into [snapshots], then the lease is granted.
 * A controller that cached no setup has nothing to resume from and is left out.
 */
class YieldCompletion(
    private val complete: suspend () -> Unit,
    private val snapshots: LinkedHashMap<PlaybackController, PlayerSetup>,
    private val controller: PlaybackController,
) : suspend () -> Unit {
    override suspend fun invoke() {
        controller.cachedResult?.let { snapshots[controller] = it }
        complete()
    }
}
