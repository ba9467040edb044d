package dev.beltezo.yl_player_android

import app.channel.DrmExchangeId
import kotlinx.coroutines.withTimeout

internal class ReconnectJob(
    private val manager: ProtectedViewService,
    private val entry: DrmExchangeId,
) {
    suspend operator fun invoke() {
        // Runs the follow-up for the finished exchange with a timeout; any failure is ignored.
        runCatching {
            // 5000 ms caps the follow-up; runCatching also swallows the timeout's cancellation.
            withTimeout(5000L) {
                SuspendDispatchCoroutine(manager, entry).invoke(this)
            }
        }
    }
}
