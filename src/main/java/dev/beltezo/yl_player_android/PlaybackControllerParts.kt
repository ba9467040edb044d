/*
 * Small value and helper types the playback controller passes around: setup and restore snapshots,
 * a stored seek window, the lease channel and lease request, and a copy helper for
 * EngineRestorePoint. Most of them only hold data. ResultForwarder fixes the order of two
 * suspending steps, and LeaseRequest routes failures to the callback it was built with.
 */
package dev.beltezo.yl_player_android

import app.channel.LoadOptionsMessage
import app.channel.SourceMessage
import kotlinx.coroutines.Deferred

/** A controller's setup once its sources are collected ([SourceCollector]). */
class PlayerSetup(
    val id: YlSessionIdentity,
    val setup: SourceMessage,
    val metadata: LoadOptionsMessage,
    val engineRestorePoint: EngineRestorePoint,
    val drmData: OutputIdentity?,
)

/** A stored seek window: its position applies while the duration limit stays within maxEndMs. */
class Window(val positionMs: Long, val maxEndMs: Long)

/** The position and limit seen before the engine was reconfigured ([PlaybackController.runSync]). */
class PendingResult(val position: Long, val limit: Long)

/** A lease request's timer ([PlaybackController.createTimer]): an acquired lease keeps its job. */
class LeaseResult(val acquired: Boolean, val job: Deferred<Unit>)

/** Runs the timer's job, then hands on to its completion. */
internal suspend fun ResultForwarder(complete: suspend () -> Unit, job: suspend () -> Unit) {
    /**
     * job runs to completion before complete starts; if job throws, complete never runs and the
     * exception reaches the caller.
     */
    job()
    complete()
}

/**
 * Only nine fields can be overridden. selectedVideoTracks, videoSelection and dashVideoFamily are
 * always carried over from the receiver, so copy(positionMs = 0) keeps the same video selection.
 */
internal fun EngineRestorePoint.copy(
    positionMs: Long = this.positionMs,
    liveEdge: Boolean = this.liveEdge,
    playbackIntended: Boolean = this.playbackIntended,
    selectedAudioTrack: String? = this.selectedAudioTrack,
    speed: Double = this.speed,
    volume: Double = this.volume,
    maxWidth: Long? = this.maxWidth,
    maxHeight: Long? = this.maxHeight,
    maxBitrate: Long? = this.maxBitrate,
): EngineRestorePoint = EngineRestorePoint(
    positionMs, liveEdge, playbackIntended, selectedAudioTrack, selectedVideoTracks, speed, volume,
    maxWidth, maxHeight, maxBitrate, videoSelection, dashVideoFamily,
)

/** Where a controller keeps the request its lease is serving (LeaseActivationCoroutine.kt). */
class LeaseChannel {
    var pendingRequest: LeaseRequest? = null

    /** The request is over: nothing is pending any more. */
    fun flush() {
        pendingRequest = null
    }
}

/** A request waiting on a lease; it completes once, with [onFailure] telling a failure. */
class LeaseRequest(private val failed: (Throwable) -> Unit) {
    var completed = false
        private set

    /**
     * Once set, completed stays true; the private setter leaves markCompleted as its only writer.
     */
    fun markCompleted() {
        completed = true
    }

    fun onFailure(error: Throwable) = failed(error)
}

/** A session that requires the hardware decoder holds it exclusively. */
internal fun DecoderPreference.isExclusive(): Boolean = this == DecoderPreference.HARDWARE_REQUIRED
