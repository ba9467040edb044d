package dev.beltezo.yl_player_android

import android.view.Surface
import app.media.bridge.MultiCallback
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

class VideoSurfaceSetupCoroutine(
    private val renderer: MultiCallback,
    private val surface: Surface,
    private val owner: VideoSurfaceController,
    private val generation: Long,
) {
    /**
     * The scope parameter is not used; the attach runs in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            renderer.attachSurface(surface) {
                // The surface is only valid while this request is still the current generation.
                owner.generation.get() == generation
            }
        } catch (error: CancellationException) {
            // Cancellation ends the setup without reporting an error.
        } catch (error: Throwable) {
            // Only the current generation reports a failure, so a superseded setup fails silently.
            if (owner.generation.get() == generation) {
                val player = renderer.target as PlayerImpl
                // The listener is not called once the player is released.
                if (!player.released) {
                    player.listener?.invoke(
                        player.identity,
                        PlaybackError(DecoderError.PLATFORM_FAILURE, error)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The setup as the block VideoSurfaceController launches. [completion] is not used: the
         * block runs in the coroutine launch starts.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun block(
            renderer: MultiCallback,
            surface: Surface,
            owner: VideoSurfaceController,
            generation: Long,
            completion: kotlin.coroutines.Continuation<*>?,
        ): suspend CoroutineScope.() -> Unit = { VideoSurfaceSetupCoroutine(renderer, surface, owner, generation)(this) }
    }
}
