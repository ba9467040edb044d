package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.withLock

internal fun resetSessionsBlock(controller: PlaybackSession, pending: BackgroundTask?): suspend CoroutineScope.() -> Unit = {
    controller.commandMutex.withLock {
        if (pending != null) {
            // The pending job's failure is ignored; it is only awaited before the workers.
            runCatching { pending.job.join() }
        }
        // Wait for every worker and collect the failures instead of stopping at the first one.
        val failures =
            controller.engines.toList().map { worker ->
                async { runCatching { worker.release().join() }.exceptionOrNull() }
            }.awaitAll()
        // State is cleared only after every worker has finished, and under the mutex. The first
        // worker failure is rethrown after the reset, so the state is cleared even on failure.
        controller.cancelQueries()
        controller.engines.clear()
        controller.prepared = null
        controller.pendingLoadId = null
        controller.lastState = null
        controller.errorReporter.reset()
        val failure = failures.filterNotNull().firstOrNull()
        if (failure != null) {
            throw failure
        }
    }
}

// What a reset of the session (PlaybackSession, SessionStepBlock.kt) clears: its engines, each
// released and waited for, its queries, its prepared session, the load in flight, the last state
// and the state reported to Dart.

/** Back to the initial state, sent to Dart: nothing of the earlier session carries over. */
fun PlaybackSessionTracker.reset() {
    terminated = false
    hasStartedPlayback = false
    outputRendered = false
    lastOutput = null
    updateState(createInitialState())
}
