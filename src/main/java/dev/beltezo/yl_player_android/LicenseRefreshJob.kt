package dev.beltezo.yl_player_android

import kotlinx.coroutines.sync.withLock

internal suspend fun licenseRefreshJob(session: DrmSession, generation: Long, request: DrmRequest) {
	session.disposeGuard.withLock {
		// A newer request increments generation, so refreshes tagged with an older one are
		// dropped.
		if (generation != session.generation) return
		session.onDrm(request)
	}
}
