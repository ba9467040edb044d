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
    if (force || !session.isReleased && session.detachReason == null) {
        action(pipeline.engine)
    }
    coroutineContext.ensureActive()
    controller.ensureOpen(operation)
    // The session may have been replaced while the action was suspended.
    if (controller.currentHandle !== session || controller.loadGeneration != generation) {
        throw PlayerException(DecoderError.SESSION_STALE, null)
    }
    if (tracker.applied <= version) {
        onApplied(session)
        tracker.applied = version
    }
}

// A step is one engine command as
// PlaybackSession.runEngineCommand runs it: the controller it was issued to must still be the
// session's, in the same load generation, and the ticket is applied only if no newer one was.

/** Fails unless [sessionId] names the prepared session of a session not released. */
fun PlaybackSession.ensureOpen(sessionId: String) {
    requireSession(sessionId)
}
