/*
 * Shuts down a PlayerImpl's output if the player is not yet released: it detaches the port from
 * the output's pipe, waits for the event router, quits its thread, clears the output and then
 * completes done.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class HandlerThreadShutdownCoroutine(
    private val controller: PlayerImpl,
    private val done: CompletableDeferred<Unit>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val active = controller.withLock {
                !controller.released
            }

            // If the player is already released, done is never completed.
            if (!active) return

            controller.output?.pipe?.detach(controller.port)
            val router = controller.eventRouter.await()
            router.thread.quitSafely()
            controller.output = null
            // done completes only after every step succeeds; the catch below swallows any throw,
            // which leaves done incomplete.
            this.done.complete(Unit)
        } catch (error: Throwable) {
            // Shutdown failures are ignored.
        }
    }
}
