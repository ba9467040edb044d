/*
 * The contract a PlaybackSession drives an engine through: lifecycle calls (prepare, start, play,
 * pause, stop, release), position, speed, volume and track selection, plus a few queries. Most
 * operations are suspending and abstract. The default bodies let an engine opt out, either by
 * throwing a PlayerException with DecoderError.UNSUPPORTED or by returning null or false.
 */
package dev.beltezo.yl_player_android

import app.channel.VideoConstraints
import app.channel.LatencyMode
import kotlinx.coroutines.Deferred

/**
 * A playback engine the session drives: [PlayerImpl] (Media3) or [FfmpegPlayer].
 *
 * The optional operations have defaults: an engine that can't query or pick subtitles rejects
 * them with UNSUPPORTED, closing just stops it, and it reports no DRM config, no output info and
 * no seeking.
 */
interface PlaybackEngine {

    suspend fun syncState()

    /** Repeat calls return the first call's deferred. */
    fun release(): Deferred<Unit>

    suspend fun replay()

    suspend fun selectAudioTrack(id: String)

    fun setEventListener(listener: ((Any?, Any?) -> Unit)?)

    suspend fun pause()

    suspend fun play()

    /**
     * The default rejects every query, whatever its kind and value, so a caller such as
     * switchLivePlaybackMode gets the UNSUPPORTED PlayerException unless the engine overrides
     * this.
     */
    suspend fun query(kind: LatencyMode, value: Long): Any? =
        throw PlayerException(DecoderError.UNSUPPORTED, null)

    /** The engine's DRM config, if it plays protected content. */
    fun drmConfig(): Any? = null

    suspend fun selectVideoTrack(id: String) {
        throw PlayerException(DecoderError.UNSUPPORTED, null)
    }

    suspend fun restore(request: EngineRestorePoint, output: SurfaceTextureHolder?)

    suspend fun setVolume(value: Double)

    fun activate() {}

    suspend fun applySettings(settings: VideoConstraints)

    /**
     * The default close delegates to stop and returns Unit; any further teardown needs an
     * override.
     */
    suspend fun close(): Any? {
        stop()
        return Unit
    }

    suspend fun stop()

    suspend fun reload()

    fun isSeekable(): Boolean = false

    /**
     * The output argument defaults to null, so a bare prepare() call passes no
     * SurfaceTextureHolder.
     */
    suspend fun prepare(output: SurfaceTextureHolder? = null)

    suspend fun setSpeed(value: Double)

    fun isPlayable(): Boolean

    suspend fun start()

    suspend fun bindOutputWatcher()

    suspend fun seekTo(position: Long)

    fun outputInfo(): OutputIdentity? = null

    suspend fun refresh()

    suspend fun selectVariant(index: Int)

    /**
     * The user's pause (the pause command, PlaybackResumeJob, releaseSession): [pause], unless the engine keeps a pause of its own apart from hiding.
     */
    suspend fun userPause() = pause()

    /** The user's play: [play], unless the engine has its own. */
    suspend fun userPlay() = play()

    /** [bindOutputWatcher] under the name Java callers use (RetryContinuation). */
    suspend fun pollEvents() = bindOutputWatcher()

    /**
     * The explicit track override the engine keeps, or null when it keeps none; the session tries
     * the software fallback only without one (DispatchingLambda).
     */
    fun currentOverride(): Any? = null
}
