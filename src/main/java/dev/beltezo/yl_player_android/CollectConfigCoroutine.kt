/*
 * Suspends until keyStatusState holds a non-null value and returns it.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.flow.first

internal suspend fun DrmSessionManager.awaitKeyStatus() =
        keyStatusState.first { it != null }
