/*
 * Checks that the device can take a licence request before it is used, and zeroes the init data
 * once its session is released.
 */
package dev.beltezo.yl_player_android

import app.stream.ModuleFactory

/**
 * The licence request of one DRM session, as DrmSessionManager.buildSessionRequest picks it from a
 * format's Widevine scheme data: the init data and its MIME type. The DrmSessionImpl built for it
 * owns it and wipes the init data when it is released.
 */
class DrmSessionRequest(
    @JvmField val mimeType: String,
    @JvmField val initData: ByteArray,
) {
    /**
     * Throws unless this device can play it: Widevine needs platform level 29 or newer
     * (DRM_API_UNSUPPORTED) and the platform's support for the scheme (DRM_UNSUPPORTED), as
     * ModuleFactory kind 16 probes them.
     */
    fun validate() {
        @Suppress("UNCHECKED_CAST")
        val (sdkLevel, supported) = ModuleFactory(16).invoke() as Pair<Int, Boolean>
        // The level is checked first, so a probe result of (28, false) throws DRM_API_UNSUPPORTED,
        // not DRM_UNSUPPORTED.
        if (sdkLevel < 29) {
            throw PlayerException(DecoderError.DRM_API_UNSUPPORTED, null)
        }
        if (!supported) {
            throw PlayerException(DecoderError.DRM_UNSUPPORTED, null)
        }
    }

    fun onSessionReleased() {
        // Zeroes in place: initData is the array passed to the constructor, so every holder of
        // that array sees zeros afterwards.
        initData.fill(0)
    }
}
