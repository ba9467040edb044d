/*
 * Sends an acknowledgement through the holder's protectedFrameCall and allows up to five seconds
 * for the send.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import app.channel.ProtectedViewAck

class DelayedLaunchCoroutine(
    private val holder: ProtectedViewService,
    private val input: ProtectedViewAck,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A failed or timed-out delivery is ignored.
        scope.runCatching {
            // After 5000 ms, withTimeout throws TimeoutCancellationException, which runCatching
            // absorbs along with any dispatch error, so the caller never sees either.
            withTimeout(5_000) {
                holder.protectedFrameCall.dispatch(input)
            }
        }
    }
}
