/*
 * Attaches a surface to a provisioned player under its mutex, or runs the surface runner's action
 * when there is no surface. A given surface is attached through the writer, and the resulting
 * callbacks are committed only while the player is open and on the requested generation, after
 * which a pending action tied to those callbacks runs. An error clears the committed callbacks and
 * reports an error code, again only for the current generation.
 */
package dev.beltezo.yl_player_android

import android.view.Surface
import kotlinx.coroutines.sync.withLock

internal class SurfaceAttachJob(
    private val player: ProvisionStore,
    private val surface: Surface?,
    private val requestedId: Long,
)
{
    @Suppress("TooGenericExceptionCaught")
    suspend fun run()
    {
        player.mutex.withLock {
            // A closed player or stale generation drops a new surface; a null surface skips this
            // check.
            if (surface != null && (player.closed || requestedId != player.generation))
            {
                return@withLock
            }
            try
            {
                if (surface == null)
                {
                    // Without a surface, hand the runner its action unless it has already finished
                    val runner = player.writer.runner as SurfaceRunner
                    if (!runner.finished)
                    {
                        runner.runTask(RunnerAction(14, runner))
                    }
                    return@withLock
                }
                val callbacks = PlaybackCallbacks(
                    requestedId,
                    hasVideo = true,
                )
                player.writer.attach(
                    surface,
                    callbacks,
                    SurfaceAttachCallback(
                        requestedId,
                        player,
                        3,
                    ),
                )
                if (!player.closed && requestedId == player.generation)
                {
                    player.commit(callbacks)
                    val pending = player.pendingAction
                    // The pending action runs only when it was queued for these exact callbacks.
                    if (pending != null && pending.first == callbacks)
                    {
                        player.runPending(pending.first, pending.second)
                    }
                }
            }
            catch (exception: Exception)
            {
                if (!player.closed && requestedId == player.generation)
                {
                    player.commit(null)
                    // Errors that aren't PlayerException are reported as UNKNOWN.
                    player.callback.onError((exception as? PlayerException)?.kind ?: ErrorCode.UNKNOWN)
                }
            }
        }
    }
}
