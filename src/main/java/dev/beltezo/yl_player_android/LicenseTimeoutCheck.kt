package dev.beltezo.yl_player_android

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal suspend fun licenseTimeoutCheck(session: DrmSession, sessionId: Long, generation: Long) {
	delay(session.timeoutMillis)
	// The counters are compared under the lock, so a concurrent request or dispose cannot change
	// them mid-check.
	session.disposeGuard.withLock {
		// Only time out the request this check was started for.
		if (sessionId != session.generation || generation != session.requestCount) return
		session.failWith(DecoderError.DRM_LICENSE_TIMEOUT)
	}
}
