/*
 * Sends one DRM licence request over the channel bridge and returns a copy of the licence bytes,
 * validating the request before sending and the reply after. Each in-flight exchange is kept in
 * manager.pending under the request id, which limits how many may be open and rejects duplicate
 * ids. Whatever the outcome, the outer finally removes that entry, zeroes the request copy and
 * launches a ReconnectJob for the exchange.
 */
package dev.beltezo.yl_player_android

import app.channel.DrmExchangeId
import app.channel.DrmLicenseRequest
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

private class LicenseRequestJob(
    private val manager: ProtectedViewService,
    private val request: DrmKeyRequest,
    private val id: String,
) {
    suspend operator fun invoke(): ByteArray {
        // A cancelled service fails before any other check.
        if (manager.cancelled) {
            throw PlayerException(DecoderError.LOAD_CANCELLED, null)
        }
        if (request.sessionConfig.id != manager.expectedId || request.epoch < 1L ||
            request.requestId < 1L) {
            throw PlayerException(DecoderError.INVALID_REQUEST, null)
        }
        if (id.length <= 0) {
            throw PlayerException(DecoderError.INVALID_ID, null)
        }
        val entry = DrmExchangeId(
            DrmExchangeCodec.encodeSession(request.sessionConfig),
            id,
            request.epoch,
            request.requestId,
            request.id
        )
        // At most four exchanges may be pending, so a fifth concurrent request is refused.
        if (manager.pending.size >= 4) {
            throw PlayerException(DecoderError.RESOURCE_EXHAUSTED, null)
        }
        if (manager.pending.containsKey(request.id)) {
            throw PlayerException(DecoderError.INVALID_REQUEST, null)
        }
        // The payload is copied so it can be zeroed in the finally block without touching the
        // caller's array; it must hold 1 to 1048576 bytes.
        val requestBytes = request.data.copyOf()
        if (requestBytes.isEmpty() || requestBytes.size > 1048576) {
            throw PlayerException(DecoderError.INVALID_PAYLOAD_SIZE, null)
        }
        // Stores this coroutine's Job under request.id until the finally block removes it.
        manager.pending[request.id] = coroutineContext.job
        try {
            try {
                val reply = manager.bridge.requestLicense(DrmLicenseRequest(entry, requestBytes))
                // After the bridge returns, a cancelled coroutine or service stops here before the
                // reply is used.
                coroutineContext.ensureActive()
                if (manager.cancelled) {
                    throw PlayerException(DecoderError.LOAD_CANCELLED, null)
                }
                // The reply must carry the same exchange id that was sent.
                if (reply.id != entry) {
                    throw PlayerException(DecoderError.INVALID_REQUEST, null)
                }
                val response = reply.response
                try {
                    val failure = reply.failureCode
                    // A failure code together with a response is treated as invalid; otherwise the
                    // code maps to the DecoderError with that code, or DRM_LICENSE_FAILED when
                    // none matches.
                    if (failure != null) {
                        if (response != null) {
                            throw PlayerException(DecoderError.INVALID_REQUEST, null)
                        }
                        throw PlayerException(
                            DecoderError.entries.firstOrNull { it.code == failure }
                                ?: DecoderError.DRM_LICENSE_FAILED,
                            null
                        )
                    }
                    if (response == null || response.isEmpty()) {
                        throw PlayerException(DecoderError.EMPTY_RESPONSE, null)
                    }
                    // Responses over 4194304 bytes are rejected; the copy is returned so the reply
                    // buffer can be zeroed below.
                    if (response.size > 4194304) {
                        throw PlayerException(DecoderError.INVALID_PAYLOAD_SIZE, null)
                    }
                    return response.copyOf()
                } finally {
                    // The reply buffer is wiped once it has been copied or rejected.
                    response?.fill(0)
                }
            } catch (e: CancellationException) {
                // Cancellation and player errors pass through unchanged, while any other exception
                // becomes DRM_LICENSE_FAILED.
                throw e
            } catch (e: PlayerException) {
                throw e
            } catch (e: Exception) {
                throw PlayerException(DecoderError.DRM_LICENSE_FAILED, null)
            }
        } finally {
            requestBytes.fill(0)
            manager.pending.remove(request.id)
            // The follow-up is launched in the service scope, so this call's own cancellation does
            // not stop it.
            manager.scope.launch { ReconnectJob(manager, entry).invoke() }
        }
    }
}

/** Exchanges [request] with Dart for the protected load [loadRequestId]; the licence bytes. */
internal suspend fun ProtectedViewService.requestLicense(request: DrmKeyRequest, loadRequestId: String): ByteArray =
    LicenseRequestJob(this, request, loadRequestId)()
