package dev.beltezo.yl_player_android

import app.channel.ProtectedSurfaceMessage

/** Wire forms of DRM values for the licence exchange with Dart. */
object DrmExchangeCodec {
    /** The surface a key session's exchanges name in their DrmExchangeId. */
    fun encodeSession(config: DrmSessionConfig): ProtectedSurfaceMessage = config.surface
}
