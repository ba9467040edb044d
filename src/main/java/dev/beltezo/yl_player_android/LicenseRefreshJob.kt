/*
 * Passes a DRM request to the session's onDrm while holding disposeGuard, and LicenseRefreshJob
 * wraps that call as a coroutine body.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.sync.withLock

internal suspend fun licenseRefreshJob(session: DrmSession, generation: Long, request: DrmRequest) {
	session.disposeGuard.withLock {
		// The request is dropped if the generation has changed, so a job created for generation 3
		// does nothing once the session has moved to 4.
		if (generation != session.generation) return
		session.onDrm(request)
	}
}

/** [licenseRefreshJob] as the coroutine body CallbackAction launches from Java. */
class LicenseRefreshJob(
	private val session: DrmSession,
	private val generation: Long,
	private val request: DrmRequest,
	completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
	override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = licenseRefreshJob(session, generation, request)
}
