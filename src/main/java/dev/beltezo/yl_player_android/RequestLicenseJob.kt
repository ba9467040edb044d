package dev.beltezo.yl_player_android

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun requestLicense(session: DrmSession): CompletableDeferred<Any> {
	session.disposeGuard.withLock {
		if (session.state !in listOf(KeySessionState.IDLE, KeySessionState.SUSPENDED)) {
			throw PlayerException(DecoderError.SESSION_STALE, null)
		}
		// Refresh jobs tagged with the previous generation stop matching once this increments.
		session.generation++
		val generation = session.generation
		session.keysReady = CompletableDeferred()
		session.setState(KeySessionState.REQUESTING)
		try {
			val callback = session.drmCallback.callback
			session.mediaDrm = callback
			callback.submit(CallbackAction(session, generation, 1))
			session.requestKeys(needsStart = true)
		} catch (e: Exception) {
			// Setup failures are reported through failWith instead of thrown, so the deferred is
			// still returned.
			session.failWith(DrmSession.toErrorCode(e))
		}
		return session.keysReady
	}
}

/**
 * [requestLicense] as the job DrmSessionSetupCoroutine runs: starts the licence request and
 * returns once the keys are usable, or throws the PlayerException the session failed with.
 */
class RequestLicenseJob(private val session: DrmSession) {
	suspend fun run() {
		requestLicense(session).await()
	}
}

/** DrmSession.requestKeys under the parameter name requestLicense passes. */
internal fun DrmSession.requestKeys(needsStart: Boolean) = requestKeys(needsStart)

/** The MediaDrm binding a DrmSession's drmCallback (TaskRunner kind 6) holds. */
internal val app.stream.TaskRunner.callback: DrmBinding
	get() = target as DrmBinding

/**
 * Exchanges the key [request] through the session's licence source and hands the response to the
 * MediaDrm [binding]; the session then waits for its keys (AWAITING_KEYS). The response, or a
 * failure of the exchange, counts only while [generation] and [requestId] are still the
 * session's, checked under its lock; a failure fails the session.
 */
internal suspend fun keyResponseCoroutine(
	session: DrmSession,
	request: DrmKeyRequest,
	generation: Long,
	requestId: Long,
	binding: DrmBinding,
) {
	val response = try {
		session.licenseCallback.executeKeyRequest(request)
	} catch (e: CancellationException) {
		throw e
	} catch (e: Exception) {
		session.disposeGuard.withLock {
			if (generation == session.generation && requestId == session.requestCount) {
				session.failWith(DrmSession.toErrorCode(e))
			}
		}
		return
	}
	try {
		session.disposeGuard.withLock {
			if (generation != session.generation || requestId != session.requestCount) return
			try {
				binding.provideKeyResponse(response)
				session.setState(KeySessionState.AWAITING_KEYS)
			} catch (e: Exception) {
				session.failWith(DrmSession.toErrorCode(e))
			}
		}
	} finally {
		response.fill(0)
	}
}

/** [keyResponseCoroutine] as the coroutine body DrmSession launches from Java. */
class KeyResponseCoroutine(
	private val session: DrmSession,
	private val request: DrmKeyRequest,
	private val generation: Long,
	private val requestId: Long,
	private val binding: DrmBinding,
	completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
		keyResponseCoroutine(session, request, generation, requestId, binding)
}
