package dev.beltezo.yl_player_android

import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

internal fun sessionStepBlock(
    force: Boolean,
    session: PlaybackSession,
    action: suspend (SessionWorker) -> Unit,
    pipeline: SessionPipeline,
    controller: SessionController,
    operation: String,
    generation: Long,
    tracker: VersionTracker,
    version: Long,
    onApplied: (PlaybackSession) -> Unit,
): suspend () -> Unit = {
    if (force || !session.closed && session.failure == null) {
        action(pipeline.worker)
    }
    coroutineContext.ensureActive()
    controller.ensureOpen(operation)
    // The session may have been replaced while the action was suspended.
    if (controller.currentSession !== session || controller.generation != generation) {
        throw PlayerException(PlayerErrorCode.SESSION_STALE, null)
    }
    if (tracker.latest <= version) {
        onApplied(session)
        tracker.latest = version
    }
}
