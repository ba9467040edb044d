package dev.beltezo.yl_player_android

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal suspend fun licenseTimeoutCheck(session: DrmSession, generation: Long, requestId: Long) {
	delay(session.timeoutMillis)
	// The counters are compared under the lock, so a concurrent request or dispose cannot change
	// them mid-check.
	session.disposeGuard.withLock {
		// Only time out the request this check was started for.
		if (generation != session.generation || requestId != session.requestCount) return
		session.failWith(DecoderError.DRM_LICENSE_TIMEOUT)
	}
}

/** [licenseTimeoutCheck] as the coroutine body DrmSession launches from Java. */
open class LicenseTimeoutCheck(
	private val session: DrmSession,
	private val generation: Long,
	private val requestId: Long,
	completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = licenseTimeoutCheck(session, generation, requestId)
}

/** The timeout of a key request DrmSession.requestKeys launches: [licenseTimeoutCheck] as well. */
class LicenseTimeoutCoroutine(
	session: DrmSession,
	generation: Long,
	requestId: Long,
	completion: kotlin.coroutines.Continuation<*>?,
) : LicenseTimeoutCheck(session, generation, requestId, completion)
