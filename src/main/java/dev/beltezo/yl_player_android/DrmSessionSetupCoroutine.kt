package dev.beltezo.yl_player_android

import app.stream.TaskRunner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import android.media.MediaDrm
import androidx.media3.exoplayer.drm.FrameworkCryptoConfig
import app.stream.ModuleFactory

/**
 * Creates the DRM handle and the [DrmSession] unless the manager was released,
 * then runs the session on the looper's dispatcher. A setup failure is reported
 * with the kind of its [PlayerException], or [DecoderError.INTERNAL] otherwise; a
 * cancellation goes on as one.
 */
internal suspend fun DrmSessionImpl.drmSessionSetupCoroutine(manager: DrmSessionManager) {
        val dispatcher = dependencies.dispatcher
        // Checked once here only; a release after this point does not stop the setup.
        if (released) return
        try {
            val drm = dependencies.mediaDrmFactory.create()
            // Stored before the session is built, so it stays set even if construction fails.
            drmHolder = drm
            val binding = DrmBinding(drm, androidx.media3.exoplayer.drm.DrmSession.STATE_OPENED, this)
            val keySession = DrmSession(
                sessionConfig = manager.sessionConfig,
                initData = request.initData,
                mimeType = request.mimeType,
                dispatcher = dispatcher,
                timeoutMs = manager.timeoutMs,
                drmCallback = TaskRunner(6, binding),
                useCbcs = manager.useCbcs,
                onFatal = this::fail,
                onPhaseChanged = this::phaseChanged,
            )
            this.keySession = keySession
                withContext(dispatcher) {
            RequestLicenseJob(keySession).run()
        }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Any other exception, including one from the license job, is reported as INTERNAL.
            val kind = (e as? PlayerException)?.kind ?: DecoderError.INTERNAL
            setErrorState(kind)
        }
    }

/** [drmSessionSetupCoroutine] of [session] as the coroutine body DrmSessionImpl launches from Java. */
class DrmSessionSetupCoroutine(
        private val session: DrmSessionImpl,
        private val manager: DrmSessionManager,
        completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = session.drmSessionSetupCoroutine(manager)
}

/**
 * The [DrmSession] of this session, under the names drmSessionSetupCoroutine passes: its licence
 * source is the manager's callback, its fatal errors go to [onFatal] and its states to
 * [onPhaseChanged]. [useCbcs] was settled when the manager picked the scheme data.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
internal fun DrmSessionImpl.DrmSession(
        sessionConfig: DrmSessionConfig,
        initData: ByteArray,
        mimeType: String,
        dispatcher: kotlinx.coroutines.CoroutineDispatcher,
        timeoutMs: Long,
        drmCallback: app.stream.TaskRunner,
        useCbcs: Boolean,
        onFatal: (DecoderError) -> Unit,
        onPhaseChanged: (KeySessionState) -> Unit,
): DrmSession = DrmSession(
        sessionConfig,
        initData,
        mimeType,
        dispatch.CallbackContext(dispatcher),
        timeoutMs,
        drmCallback,
        manager.callback,
        { onFatal(it as DecoderError) },
        { onPhaseChanged(it as KeySessionState) },
)

/**
 * The MediaDrm of one DrmSessionImpl [session], held by [drm]: opened when the session's
 * DrmSession submits its event callback, then asked for key requests and given key responses.
 * Once open, [session] exposes the crypto config of the MediaDrm session and takes [openedState].
 * DrmSession keeps it as its mediaDrm; DrmSessionSetupCoroutine builds it.
 */
class DrmBinding(
    @JvmField val drm: MediaDrmHolder,
    @JvmField val openedState: Int,
    @JvmField val session: DrmSessionImpl,
) {
    /**
     * Opens the MediaDrm (ModuleFactory kind 17) and a session on it; its events and key status
     * changes go to [callback] on the holder's handler.
     */
    fun submit(callback: CallbackAction) {
        val mediaDrm = ModuleFactory(17).invoke() as MediaDrm
        drm.currentDrm = mediaDrm
        mediaDrm.setOnEventListener(DrmEventListener(callback, drm, mediaDrm), drm.handler)
        mediaDrm.setOnKeyStatusChangeListener(DrmKeyStatusListener(callback, drm, mediaDrm), drm.handler)
        val sessionId = mediaDrm.openSession()
        drm.sessionId = sessionId
        session.cryptoConfig = FrameworkCryptoConfig(DrmUtil.WIDEVINE_UUID, sessionId.copyOf(), !drm.secureDecoding)
        session.state = openedState
        session.manager.updateSessionState()
    }

    /** A streaming key request; without [initData] it renews the session's keys. */
    fun createKeyRequest(mimeType: String, initData: ByteArray?): ByteArray {
        val mediaDrm = drm.currentDrm ?: throw PlayerException(DecoderError.DRM_NOT_INITIALIZED, null)
        val sessionId = drm.sessionId ?: throw PlayerException(DecoderError.DRM_NOT_INITIALIZED, null)
        return mediaDrm.getKeyRequest(sessionId, initData, mimeType, MediaDrm.KEY_TYPE_STREAMING, null).data
    }

    fun provideKeyResponse(response: ByteArray) {
        val mediaDrm = drm.currentDrm ?: throw PlayerException(DecoderError.DRM_NOT_INITIALIZED, null)
        val sessionId = drm.sessionId ?: throw PlayerException(DecoderError.DRM_NOT_INITIALIZED, null)
        mediaDrm.provideKeyResponse(sessionId, response)
    }

    fun close() {
        drm.close()
    }
}
