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

val PlaybackSession.workers: MutableSet<PlaybackEngine> get() = engines

/** Releases the engine; the deferred completes once it has let go. */
fun PlaybackEngine.job(): kotlinx.coroutines.Deferred<Unit> = release()

fun PlaybackSession.stopAll() = cancelQueries()

var PlaybackSession.currentPipeline: PreparedSession?
    get() = prepared
    set(value) { prepared = value }

var PlaybackSession.pendingRequest: String?
    get() = pendingLoadId
    set(value) { pendingLoadId = value }

var PlaybackSession.lastStatus: app.channel.StateMessage?
    get() = lastState
    set(value) { lastState = value }

/** Back to the initial state, sent to Dart: nothing of the earlier session carries over. */
fun PlaybackSessionTracker.reset() {
    terminated = false
    hasStartedPlayback = false
    outputRendered = false
    lastOutput = null
    updateState(createInitialState())
}
