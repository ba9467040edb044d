package dev.beltezo.yl_player_android

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.withLock

internal suspend fun requestLicense(session: DrmSession): CompletableDeferred<Any> {
	session.disposeGuard.withLock {
		if (session.state !in listOf(KeySessionState.IDLE, KeySessionState.SUSPENDED)) {
			throw PlayerException(DecoderError.SESSION_STALE, null)
		}
		// Refresh jobs tagged with the previous generation stop matching once this increments.
		session.generation++
		val generation = session.generation
		session.eventChannel = CompletableDeferred()
		session.setState(KeySessionState.REQUESTING)
		try {
			val callback = session.eventListener.callback
			session.mediaDrm = callback
			callback.submit(CallbackAction(session, generation, 1))
			session.requestKeys(needsStart = true)
		} catch (e: Exception) {
			// Setup failures are reported through failWith instead of thrown, so the deferred is
			// still returned.
			session.failWith(DrmSession.toErrorCode(e))
		}
		return session.eventChannel
	}
}
