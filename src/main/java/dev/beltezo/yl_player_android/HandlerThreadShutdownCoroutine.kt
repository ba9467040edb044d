package dev.beltezo.yl_player_android

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class HandlerThreadShutdownCoroutine(
    private val controller: PlayerImpl,
    private val scope: CompletableDeferred<Unit>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // The flag is read under the controller lock; the value is true while the controller
            // is not yet released.
            val released = controller.withLock {
                !controller.released
            }

            if (!released) return

            controller.output?.layer?.detach(controller.port)
            // The router must exist before its thread can be stopped; quitSafely still runs
            // messages already due.
            val cmd = controller.eventRouter.await()
            cmd.thread.quitSafely()
            controller.output = null
            // Reached only on success; any thrown error leaves the deferred incomplete.
            this.scope.complete(Unit)
        } catch (error: Throwable) {
            // Shutdown failures are ignored.
        }
    }
}

/** The output's pipe, under the name the shutdown detaches the port from. */
val SurfaceTextureHolder.layer: VideoSurfaceController? get() = pipe
