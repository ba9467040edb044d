/*
 * Passes the DRM exchange id to the holder's cancelLicenseCall through dispatch, with no timeout
 * or error handling.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope
import app.channel.DrmExchangeId

class SuspendDispatchCoroutine(
    private val holder: ProtectedViewService,
    private val input: DrmExchangeId,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        holder.cancelLicenseCall.dispatch(input)
    }
}
