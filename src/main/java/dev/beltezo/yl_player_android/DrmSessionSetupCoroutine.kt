package dev.beltezo.yl_player_android

import adapters.CallbackAdapter
import kotlinx.coroutines.withContext

/**
 * Creates the DRM handle and the [DrmSession] unless the manager was released,
 * then runs the session on the looper's dispatcher. A setup failure is reported
 * with the kind of its [PlayerException], or [DecoderError.INTERNAL] otherwise.
 */
internal suspend fun DrmSessionManager.drmSessionSetupCoroutine(config: DrmConfig) {
        val w = playbackLooper
        val dispatcher = w.firstComponent
        // Checked once here only; a release after this point does not stop the setup.
        if (released) return
        try {
            val drm = w.handlerFactory.create()
            // Stored before the session is built, so it stays set even if construction fails.
            mediaDrm = drm
            val binding = DrmBinding(drm, 3, this)
            val source = sessionOwner
            val handle = DrmSession(
                provider = config.provider,
                initData = source.initData,
                mimeType = source.mimeType,
                dispatcher = dispatcher,
                timeoutMs = config.timeoutMs,
                drmCallback = CallbackAdapter(6, binding),
                useCbcs = config.useCbcs,
                onFatal = this::fail,
                onPhaseChanged = this::phaseChanged,
            )
            this.sessionHandle = handle
                withContext(dispatcher) {
            RequestLicenseJob(handle).run()
        }
        } catch (e: Exception) {
            // Any other exception, including one from the license job, is reported as INTERNAL.
            val kind = (e as? PlayerException)?.kind ?: DecoderError.INTERNAL
            setErrorState(kind)
        }
    }
