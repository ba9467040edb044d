/*
 * Applies a finished load's fallback, snapshot and first-frame events to the error reporter, then
 * starts pending autoplay; launchClearSubscriptions runs this on commandScope.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.launch

private suspend fun PlaybackSession.clearSubscriptions(
    request: YlSessionIdentity,
    expectedGeneration: Long,
    fallback: FallbackEvent?,
    snapshot: EngineSnapshot?,
    firstFrame: FirstFrameEvent?,
) {
    // Ignore results that belong to a replaced session.
    if (prepared?.identity != request || loadGeneration != expectedGeneration) return
    // Each null event is skipped; the others reach the reporter in this order.
    fallback?.let(errorReporter::onFallback)
    snapshot?.let(errorReporter::applySnapshot)
    firstFrame?.let { errorReporter.onOutputRendered(it.output, it.occurredAtMs) }
    // Autoplay runs only when it was requested for this identity and playback has not yet started.
    if (autoplayIdentity != request || started) return
    runOnSession(request) { startPlayback(it) }
    // Clears the autoplay marker only if it still names this request.
    if (autoplayIdentity == request) autoplayIdentity = null
}

/** Launches [clearSubscriptions] on the session's scope (PlaybackSession.commitSession). */
internal fun PlaybackSession.launchClearSubscriptions(
    request: YlSessionIdentity,
    expectedGeneration: Long,
    fallback: FallbackEvent?,
    snapshot: EngineSnapshot?,
    firstFrame: FirstFrameEvent?,
) = commandScope.launch { clearSubscriptions(request, expectedGeneration, fallback, snapshot, firstFrame) }
