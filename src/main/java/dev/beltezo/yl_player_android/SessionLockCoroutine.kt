package dev.beltezo.yl_player_android

import kotlinx.coroutines.sync.withLock
import app.channel.SeekCommand
import app.channel.SourceMessage
import app.channel.VideoConstraints
import app.playback.PlaybackPosition

/**
 * Opens the stream under the session mutex, unless another stream or an earlier open got there
 * first.
 */
class SessionLockCoroutine(
    private val session: PlaybackSession,
    private val stream: PlaybackController,
    private val lockToken: Window,
    private val deadline: Long,
    private val prepared: PreparedSession,
    private val request: SeekCommand,
) {
    suspend operator fun invoke() {
        try {
            session.commandMutex.withLock {
                // Setup runs only if this stream is still active, within the deadline, not yet
                // started and has no cached result.
                if (session.currentHandle === stream &&
                    stream.durationLimit.endMs <= deadline &&
                    !stream.started &&
                    stream.cachedResult == null
                ) {
                    stream.runTracked {
                        try {
                            val source = prepared.source
                            if (source is DataSource) {
                                // The start timestamp is in milliseconds while the intents use
                                // microseconds, so 1.5 s gives 1500 here and 1_500_000 below.
                                stream.client.streamStart(
                                    amfMap(
                                        "id" to prepared.identity.sessionId,
                                        "chunkSize" to prepared.chunkSize,
                                        "startTimestampMs" to request.positionMs.inWholeMilliseconds,
                                    ),
                                    stream::onFrame,
                                )
                                // Set only after streamStart returns, so a failed start leaves
                                // started false.
                                stream.started = true
                            }
                            stream.renderBridge.attach(prepared.renderer.converter, prepared.renderer.onRender)
                            stream.client.streamSetVolume(acquireWindowParams.volume)
                            stream.client.streamSetPlaybackRate(acquireWindowParams.playbackRate)
                            stream.client.streamSetAudioSink(prepared.identity, prepared.audioSink)
                            stream.audioSinkBound = prepared.audioSink != null
                            // Readiness is reset before the open call, so a ready signal raised by
                            // that open is not cleared afterwards.
                            stream.ready = false
                            stream.committedEndedOwner = 0uL
                            stream.readyEvent.reset()
                            stream.status = PlaybackPhase.Preparing
                            stream.requestedIntent =
                                PlaybackIntent(PlaybackPosition(request.positionMs.inWholeMicroseconds), true)
                            when (source) {
                                is VideoPath -> stream.client.streamOpen(
                                    source,
                                    prepared.identity,
                                    prepared.videoInfo,
                                    PlaybackIntent(PlaybackPosition(request.positionMs.inWholeMicroseconds), false),
                                    stream::onReady
                                )
                                is VideoProgressiveDataSource -> stream.client.streamOpenProgressiveData(
                                    prepared.source,
                                    source.locator,
                                    prepared.identity,
                                    prepared.videoInfo,
                                    source.chunkSize,
                                    PlaybackIntent(PlaybackPosition(request.positionMs.inWholeMicroseconds), false),
                                    stream::onReady
                                )
                                is DataSource -> stream.client.streamOpenDataRelay(
                                    prepared.source,
                                    prepared.identity,
                                    prepared.videoInfo,
                                    PlaybackIntent(PlaybackPosition(request.positionMs.inWholeMicroseconds), false),
                                    stream::onReady
                                )
                            }
                            // A seek queued while the open was in flight is sent again once the
                            // open call returns.
                            if (stream.pendingIntent != null) stream.client.streamSeek(
                                    prepared.identity,
                                    stream.pendingIntent!!
                                )
                        } catch (error: Throwable) {
                            // Any failure marks the stream released, drops its frame callback and
                            // closes it before the error is rethrown.
                            stream.physicallyReleased = true
                            stream.onFrame = null
                            stream.renderBridge.reset()
                            stream.client.streamClose(prepared.identity)
                            throw error
                        }
                    }
                }
                // Makes the locked block yield Unit whether or not the setup ran.
                Unit
            }
        } finally {
            // The window is cleared only if it still holds this lock token, so a newer holder
            // keeps its window.
            if (stream.window === lockToken) stream.window = null
        }
    }

    /** The engine opens with the session's volume under audio focus and the controller's rate. */
    private val acquireWindowParams: WindowParams
        get() = WindowParams(session.effectiveVolume(), stream.speed)
}

// The names this block uses for the session, the controller, its prepared session and engine.

class WindowParams(val volume: Double, val playbackRate: Double)

/** The controller's engine, driven as the stream it opens. */
val PlaybackController.client: StreamClient get() = StreamClient(this)

var PlaybackController.ready: Boolean
    get() = player.ready
    set(value) { player.ready = value }

/** The request's position is in milliseconds. */
private val Long.inWholeMilliseconds: Long get() = this
private val Long.inWholeMicroseconds: Long get() = this * 1000L

// A prepared session has one kind of source, its SourceMessage: the engine opens any of them by
// kind and locator, so every source is opened as a path, whole (no chunk size), with the load's
// video constraints. The engine plays its audio and renders to the session's output itself: a
// prepared session has no separate audio sink, converter or frame callback.
typealias DataSource = SourceMessage
typealias VideoPath = SourceMessage
typealias VideoProgressiveDataSource = SourceMessage

val PreparedSession.chunkSize: Int? get() = null
val SourceMessage.chunkSize: Int? get() = null
val PreparedSession.videoInfo: VideoConstraints? get() = options.videoConstraints
val PreparedSession.audioSink: Any? get() = null
val PreparedSession.renderer: FrameRendering get() = FrameRendering(null, null)

class FrameRendering(val converter: Any?, val onRender: (() -> Unit)?)

/** The converter and frame callback attached to the controller's output while its engine is open. */
class RenderBridge {
    var converter: Any? = null
    var onRender: (() -> Unit)? = null

    fun attach(converter: Any?, onRender: (() -> Unit)?) {
        this.converter = converter
        this.onRender = onRender
    }

    fun reset() = attach(null, null)
}

/** The stream's start parameters, by name. */
fun amfMap(vararg entries: Pair<String, Any?>): Map<String, Any?> = mapOf(*entries)

enum class PlaybackPhase { Idle, Preparing }

/** A position to open or seek at, and whether to play from it. */
class PlaybackIntent(val position: PlaybackPosition, val play: Boolean)

/** Signalled once the engine is ready; reset before each open. */
class ReadyEvent {
    var signal = kotlinx.coroutines.CompletableDeferred<Unit>()

    fun reset() {
        signal = kotlinx.coroutines.CompletableDeferred()
    }
}

/**
 * The calls the open makes, handed on to the engine of the controller's prepared session
 * ([PlaybackEngine]). The engine renders to the session's output.
 */
class StreamClient(private val controller: PlaybackController) {
    private val engine: PlaybackEngine get() = controller.session.engine

    /** The engine becomes the active one for its output. */
    fun streamStart(params: Map<String, Any?>, onFrame: Any?) = engine.activate()

    suspend fun streamSetVolume(volume: Double) = engine.setVolume(volume)

    suspend fun streamSetPlaybackRate(rate: Double) = engine.setSpeed(rate)

    fun streamSetAudioSink(id: YlSessionIdentity, sink: Any?) {}

    /**
     * Prepares the engine under [constraints] on the session's output, moves it to the intent's
     * position, then reports it ready.
     */
    suspend fun streamOpen(
        source: SourceMessage,
        id: YlSessionIdentity,
        constraints: VideoConstraints?,
        intent: PlaybackIntent,
        onReady: () -> Unit,
    ) {
        if (constraints != null) engine.applySettings(constraints)
        engine.prepare(controller.player.videoOutput)
        streamSeek(id, intent)
        onReady()
    }

    suspend fun streamOpenProgressiveData(
        source: SourceMessage,
        key: String,
        id: YlSessionIdentity,
        constraints: VideoConstraints?,
        chunkSize: Int?,
        intent: PlaybackIntent,
        onReady: () -> Unit,
    ) = streamOpen(source, id, constraints, intent, onReady)

    suspend fun streamOpenDataRelay(
        source: SourceMessage,
        id: YlSessionIdentity,
        constraints: VideoConstraints?,
        intent: PlaybackIntent,
        onReady: () -> Unit,
    ) = streamOpen(source, id, constraints, intent, onReady)

    suspend fun streamSeek(id: YlSessionIdentity, intent: PlaybackIntent) =
        engine.seekTo(intent.position.us / 1000L)

    suspend fun streamClose(id: YlSessionIdentity) {
        engine.close()
    }
}
