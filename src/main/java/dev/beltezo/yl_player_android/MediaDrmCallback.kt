package dev.beltezo.yl_player_android

/**
 * Where the key requests of a DrmSessionManager's sessions go: the player's DRM coordinator
 * [service], which exchanges each with Dart (exchangeLicense) for the protected load
 * [loadRequestId]. [provider] says what the sessions are for (the player, its protected surface
 * and the licence settings DrmSession checks). DrmSessionManager holds it as its callback,
 * DrmSession as its licenseCallback.
 */
class MediaDrmCallback(
    @JvmField val provider: DrmSessionConfig,
    @JvmField val service: ProtectedViewService,
    @JvmField val loadRequestId: String,
) {
    /** The licence bytes for [request]; throws the exchange's PlayerException. */
    suspend fun executeKeyRequest(request: DrmKeyRequest): ByteArray =
        service.requestLicense(request, loadRequestId)
}
