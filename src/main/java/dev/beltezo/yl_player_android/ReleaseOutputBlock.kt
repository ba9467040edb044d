package dev.beltezo.yl_player_android

import io.flutter.view.TextureRegistry.SurfaceTextureEntry
import kotlinx.coroutines.CoroutineScope

internal fun releaseOutputBlock(
    errors: List<Throwable>,
    controller: PlaybackSession?,
    renderer: SurfaceTextureEntry,
    reportAll: Boolean,
    release: PlayerSessionHost,
): suspend CoroutineScope.() -> Throwable? = {
    val failures = errors.toMutableList()
    try {
        if (controller != null) {
            controller.release().join()
        }
    } catch (e: Throwable) {
        failures.add(e)
    }
    try {
        // The renderer is released even if closing the controller failed.
        renderer.release()
    } catch (e: Throwable) {
        failures.add(e)
    }
    // The first failure is returned to the caller, so it is reported here only when asked for.
    for (failure in failures.drop(if (!reportAll) 1 else 0)) {
        release.failureReporter.reportUnexpected(failure)
    }
    failures.firstOrNull()
}
