package dev.beltezo.yl_player_android

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The MediaDrm provisioning response, once it has come: null until then. awaitProvision
 * waits for it.
 */
class ProvisionStore {
    @JvmField val provisionState = MutableStateFlow<ByteArray?>(null)

    /** The version a queued check (TokenTask kind 3) must still match to hold. */
    @JvmField var version: Long = 0L

    // The decoder session a network source's engine renders through (PlayerImpl.decoderSession)
    // goes by this name too: RtmpSourceGuard hands it the geometry and held-back first frames.

    /** Confines the session to one Looper; run before any of it is touched. */
    @JvmField val looperGuard = LooperGuard()
    @JvmField var released = false
    /** The geometry of the latest engine state. */
    @JvmField var videoGeometry: app.channel.VideoGeometry? = null
    /** The renderer the session draws with, none until one is set up. */
    @JvmField var frameRenderer: YlFrameRenderer? = null

    /**
     * Takes a first-frame event for [output] and hands it on through [then] unless the session is
     * released; no frame is held back here, so it goes on at once.
     */
    @Suppress("UNUSED_PARAMETER")
    fun awaitFirstFrame(output: OutputIdentity, then: actions.PlayerAction) {
        looperGuard.check()
        if (!released) {
            then.run()
        }
    }
}

/**
 * Confines a decoder session to the Looper it is first used on; [check] fails on a thread with
 * another Looper (threads with none are not checked).
 */
class LooperGuard {
    @Volatile private var looper: android.os.Looper? = null

    @JvmField val check: () -> Unit = {
        val current = android.os.Looper.myLooper()
        if (current != null) {
            val bound = looper ?: current.also { looper = it }
            kotlin.check(bound === current) { "decoder session used off its Looper" }
        }
    }
}
