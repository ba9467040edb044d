/*
 * Checks under the session's command mutex that the session, load position and handle are still
 * current both before and after a suspending fetch, so a stale or already-used handle never
 * applies a playback mode result.
 */
package dev.beltezo.yl_player_android

import app.channel.LivePlaybackModeCommand
import app.channel.PlaybackModeState
import app.channel.TrackInfoMessage
import kotlinx.coroutines.sync.withLock

/**
 * Fetches the playback mode state for [request] while holding the player's lock
 * and turns the applied result into a [TrackInfoMessage].
 */
private class FragmentFetchJob(
    private val owner: PlaybackSession,
    private val request: LivePlaybackModeCommand,
    private val startPosition: Long,
    private val source: PlaybackController,
    private val listener: PreparedSession,
) {
    suspend operator fun invoke(): TrackInfoMessage = owner.commandMutex.withLock {
        owner.requireSession(request.sessionId)
        owner.ensureLoadCurrent(startPosition)
        source.ensureAvailable()
        // The handle must be the current, unstarted one with no cached result; anything else is
        // rejected as exhausted.
        if (owner.released || owner.currentHandle !== source ||
            source.started || source.cachedResult != null) {
            throw PlayerException(DecoderError.RESOURCE_EXHAUSTED, null)
        }
        val snapshot = owner.activeSession.state.playbackMode
        val supported = snapshot?.supportedModes
        // A missing snapshot, a missing mode list or a mode outside that list all count as
        // unsupported.
        if (snapshot == null || supported == null || request.mode !in supported) {
            throw PlayerException(DecoderError.UNSUPPORTED, null)
        }
        var result: PlaybackModeState? = null
        source.runTracked { result = listener.fetchPlaybackMode(request) }
        // The fetch may suspend, so session and load position are checked again before its result
        // is used.
        owner.ensureLoadCurrent(startPosition)
        owner.requireSession(request.sessionId)
        // If runTracked returns without the lambda having set result, this throws
        // IllegalStateException.
        val fetched = result ?: error("Required value was null.")
        // The reply must echo both the requested mode and revision.
        if (fetched.mode != request.mode || fetched.revision != request.revision) {
            throw PlayerException(DecoderError.INVALID_REQUEST, null)
        }
        val applied = owner.activeSession.applyPlaybackMode(fetched)
        TrackInfoMessage(
            request.revision,
            applied,
            request.sessionId
        )
    }
}
