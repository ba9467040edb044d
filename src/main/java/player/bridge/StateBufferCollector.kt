package player.bridge

import callbacks.ControllerCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer

/**
 * Waits until the controller is ready, then collects its session's states without
 * a buffer: when the collector falls behind, the oldest pending state is dropped.
 */
class StateBufferCollector(
    val controller: PlayerController,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (controller.readyGate.value as kotlinx.coroutines.CompletableDeferred<*>).await()
        // The ready gate is awaited before the session is read. A zero-capacity buffer that drops
        // the oldest state means a slow callback skips intermediate states and sees the latest.
        controller.session().states()
            .buffer(0, BufferOverflow.DROP_OLDEST)
            .collect(ControllerCallback(2, controller))
    }
}
