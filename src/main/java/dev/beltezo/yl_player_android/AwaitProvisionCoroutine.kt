/*
 * Suspends until provisionState holds a non-null value, then returns it.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.flow.first

internal suspend fun ProvisionStore.awaitProvision(): ByteArray =
        provisionState.first { it != null }!!
