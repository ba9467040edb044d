package dev.beltezo.yl_player_android

import app.channel.DrmExchangeId
import app.channel.DrmLicenseReply
import app.channel.DrmLicenseRequest
import app.channel.FailureScope
import app.channel.PigeonError
import app.channel.Rejection
import app.channel.ProtectedViewAck
import app.channel.ProtectedViewApi
import app.channel.ProtectedViewCommand
import app.channel.ProtectedSurfaceMessage
import app.media.bridge.MultiCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import routing.ChannelRouter

/**
 * The DRM coordinator of one player (AndroidDrmHostApi): the licence exchanges with Dart, the
 * cancel of a protected load, and the attach and detach of its protected views in the shared
 * registry. Torn down by TaskRunner case 8.
 */
class ProtectedViewService(
    @JvmField val id: Long,
    @JvmField val tracker: ChannelRouter,
    exchangeLicense: suspend (DrmLicenseRequest) -> Any?,
    cancelLicense: suspend (DrmExchangeId) -> Any?,
    onProtectedFrame: suspend (ProtectedViewAck) -> Any?,
    coroutineDispatcher: CoroutineDispatcher,
) : ProtectedViewApi {
    @JvmField val scope = CoroutineScope(SupervisorJob() + coroutineDispatcher)
    @JvmField var closed = false
    /** Pending licence exchanges by exchange id; cancelled on teardown. */
    @JvmField val handles = LinkedHashMap<String, Job>()
    /** The hook PlayerSessionHost binds to the player's cancelProtectedLoad. */
    @JvmField var onCancelLoad: ((String) -> Unit)? = null
    @JvmField val bridge = LicenseBridge(exchangeLicense)
    /** Sends cancelLicense to Dart (SuspendDispatchCoroutine). */
    @JvmField val cancelLicenseCall = FlutterCall(cancelLicense)
    /** Sends onProtectedFrame to Dart (DelayedLaunchCoroutine). */
    @JvmField val protectedFrameCall = FlutterCall(onProtectedFrame)
    var revision = 0L

    init {
        @Suppress("UNCHECKED_CAST")
        (tracker.entries as MutableMap<Any?, Any?>)[id] = this
    }

    val pending: MutableMap<String, Job> get() = handles
    val cancelled: Boolean get() = closed
    val expectedId: Long get() = id
    val shutdownJob: Job get() = scope.coroutineContext.job

    override fun cancelProtectedLoad(loadRequestId: String) {
        onCancelLoad?.invoke(loadRequestId)
    }

    /** A command must name this player's surface with non-negative ids and a 1..256 character session id. */
    fun checkCommand(command: ProtectedViewCommand) {
        val surface = command.surface
        if (closed) throw PlayerException(DecoderError.SESSION_RELEASED, null)
        if (surface.playerId != id) throw PlayerException(DecoderError.PLAYER_ID_MISMATCH, null)
        if (surface.surfaceId < 0 || surface.generation < 0 || command.viewId < 0 ||
            surface.sessionId.isEmpty() || surface.sessionId.length > 256) {
            throw PlayerException(DecoderError.INVALID_ARGUMENT, null)
        }
    }

    /**
     * attachProtectedView: makes the surface ready for the protected platform view to claim. A
     * refused command fails with its error details, as a refused detach does (ProtectedViewHandler).
     */
    suspend fun attachView(command: ProtectedViewCommand): ProtectedViewAck {
        try {
            checkCommand(command)
        } catch (error: PlayerException) {
            val mapped = PlaybackErrorMapper.toPlayerError(error)
            val details = Rejection(mapped.kind.category, mapped.code, mapped.message, mapped.retryable,
                FailureScope.COMMAND, MultiCallback(13).recordDiagnostic(error, null))
            throw PigeonError(details.code, details.message, details)
        }
        @Suppress("UNCHECKED_CAST")
        val sessions = tracker.sessions as MutableMap<ProtectedSurfaceMessage, SurfaceSession>
        val session = sessions.getOrPut(command.surface) { SurfaceSession(command.surface) }
        session.ready = true
        session.viewId = command.viewId
        return ProtectedViewAck(command.surface, command.viewId, ++revision, true)
    }

    /** detachProtectedView: releases the surface and any claim on it; a surface not attached is stale. */
    fun detachView(command: ProtectedViewCommand): ProtectedViewAck {
        val session = tracker.sessions.remove(command.surface) as SurfaceSession?
            ?: throw PlayerException(DecoderError.SESSION_STALE, null)
        session.released = true
        session.claim?.release()
        return ProtectedViewAck(command.surface, command.viewId, ++revision, false)
    }

    /** One Dart-side call of the DRM Flutter API. */
    class FlutterCall<T>(private val call: suspend (T) -> Any?) {
        suspend fun dispatch(input: T) {
            call(input)
        }
    }

    /**
     * exchangeLicense: Dart answers with the licence reply. An error Dart answers with instead is a
     * PigeonError, a Throwable that LicenseRequestJob's catch of exceptions would let through: the
     * licence could not be obtained.
     */
    class LicenseBridge(private val exchange: suspend (DrmLicenseRequest) -> Any?) {
        suspend fun requestLicense(request: DrmLicenseRequest): DrmLicenseReply =
            try {
                exchange(request) as DrmLicenseReply
            } catch (error: PigeonError) {
                throw PlayerException(DecoderError.DRM_LICENSE_FAILED, error)
            }
    }
}
