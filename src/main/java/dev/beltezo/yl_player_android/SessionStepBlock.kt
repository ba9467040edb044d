package dev.beltezo.yl_player_android

import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

internal fun sessionStepBlock(
    force: Boolean,
    session: PlaybackController,
    action: suspend (PlaybackEngine) -> Unit,
    pipeline: PreparedSession,
    controller: PlaybackSession,
    operation: String,
    generation: Long,
    tracker: CommandSequence,
    version: Long,
    onApplied: (PlaybackController) -> Unit,
): suspend () -> Unit = {
    if (force || !session.closed && session.failure == null) {
        action(pipeline.worker)
    }
    coroutineContext.ensureActive()
    controller.ensureOpen(operation)
    // The session may have been replaced while the action was suspended.
    if (controller.currentSession !== session || controller.generation != generation) {
        throw PlayerException(DecoderError.SESSION_STALE, null)
    }
    if (tracker.latest <= version) {
        onApplied(session)
        tracker.latest = version
    }
}

// A step is one engine command as
// PlaybackSession.runEngineCommand runs it: the controller it was issued to must still be the
// session's, in the same load generation, and the ticket is applied only if no newer one was.

val PreparedSession.worker: PlaybackEngine get() = engine

/** The controller of the latest preparation. */
val PlaybackSession.currentSession: PlaybackController? get() = currentHandle

/** Fails unless [sessionId] names the prepared session of a session not released. */
fun PlaybackSession.ensureOpen(sessionId: String) {
    requireSession(sessionId)
}

/** The last ticket that took effect. */
var CommandSequence.latest: Long
    get() = applied
    set(value) { applied = value }

/** A controller that can't take commands any more (see [PlaybackController.failure]). */
val PlaybackController.closed: Boolean get() = isReleased
