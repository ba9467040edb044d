/*
 * Invoking it suspends in await on the task's job, so the yield goes on only once that release has
 * finished. Nothing is returned, and the controller and completion are taken but not kept, so the
 * object holds only the task and [kind].
 */
package hooks

import dev.beltezo.yl_player_android.BackgroundTask
import dev.beltezo.yl_player_android.PlaybackController

/**
 * A yield's job that reuses [controller]'s background release ([task]) still running for its
 * session (DispatchingLambda kind 1): it waits for that release instead of stopping the
 * controller again. [kind] 13 is the one job of this class the tree uses.
 */
class AwaitRelease(
    private val task: BackgroundTask,
    @Suppress("UNUSED_PARAMETER") controller: PlaybackController,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    val kind: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        task.job.await()
    }
}
