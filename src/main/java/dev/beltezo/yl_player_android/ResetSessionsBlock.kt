package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withLock

internal fun resetSessionsBlock(controller: SessionController, pending: PendingOperation?): suspend CoroutineScope.() -> Unit = {
    controller.mutex.withLock {
        if (pending != null) {
            // The pending job's failure is ignored; it is only awaited before the workers.
            runCatching { pending.job.join() }
        }
        // Wait for every worker and collect the failures instead of stopping at the first one.
        val failures =
            controller.workers.toList().map { worker ->
                async { runCatching { worker.job().join() }.exceptionOrNull() }
            }.awaitAll()
        // State is cleared only after every worker has finished, and under the mutex. The first
        // worker failure is rethrown after the reset, so the state is cleared even on failure.
        controller.stopAll()
        controller.workers.clear()
        controller.currentPipeline = null
        controller.pendingRequest = null
        controller.lastStatus = null
        controller.events.reset()
        val failure = failures.filterNotNull().firstOrNull()
        if (failure != null) {
            throw failure
        }
    }
}
