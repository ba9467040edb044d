/*
 * Invoking the job suspends until [job] completes and then discards its result; if the deferred
 * fails or is cancelled, await rethrows that failure to the caller. The completion is taken but
 * not kept.
 */
package hooks

import kotlinx.coroutines.Deferred

/**
 * A yield's job that waits for the controller's current job ([job], PlaybackController.currentJob),
 * which stops it and collects its setup (DispatchingLambda kind 1). [kind] 3 is the one job of
 * this class the tree uses.
 */
class AwaitJob(
    private val job: Deferred<*>,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    val kind: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        job.await()
    }
}
