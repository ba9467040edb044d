package dev.beltezo.yl_player_android

import kotlinx.coroutines.flow.first

/**
 * Suspends until keyStatusState is non-null, then returns that value.
 */
internal suspend fun DrmConfig.awaitKeyStatus() =
        keyStatusState.first { it != null }

/** The DRM side a protected engine keeps: its key status flow. */
typealias DrmConfig = DrmSessionManager
