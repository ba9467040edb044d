package dev.beltezo.yl_player_android

import player.bridge.FlutterApiCalls
import app.media.bridge.MultiCallback
import app.channel.DrmHostApis
import app.channel.MessengerApi
import app.channel.PlayerHostApi
import app.channel.PlayerHostApiHolder
import player.command.PlayerCommand
import logging.ErrorConverter
import io.flutter.view.TextureRegistry.SurfaceTextureEntry
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import io.flutter.plugin.common.BinaryMessenger
import app.channel.TrackCommand
import app.channel.VideoConstraintsCommand
import app.channel.VideoTrackCommand
import kotlin.coroutines.Continuation

class PlayerBridge(
    @JvmField val suffix: String,
    renderer: SurfaceTextureEntry,
    messenger: BinaryMessenger,
    session: PlaybackSession,
    failures: ErrorConverter,
    dispatcher: CoroutineDispatcher,
    checkMainThread: () -> Unit,
    initializer: FlutterApiCalls,
    cleanup: PlayerCommand,
    frames: PlayerCompletionCallback,
    drmService: ProtectedViewService?,
) : PlayerHostApiHolder {
    private var started = false
    private var closed = false
    @JvmField val renderer: SurfaceTextureEntry = renderer
    private val messenger: BinaryMessenger = messenger
    @JvmField val session: PlaybackSession = session
    private val failures: ErrorConverter = failures
    private val checkMainThread: () -> Unit = checkMainThread
    private val initializer: FlutterApiCalls = initializer
    private val cleanup: PlayerCommand = cleanup
    /**
     * SupervisorJob keeps one failing child from cancelling the others. dispose cancels the whole
     * scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
    private val eventChannel: SerialTaskRunner =
        SerialTaskRunner(
            MultiCallback(
                12,
                MessengerApi(messenger, suffix),
            ),
            dispatcher,
            frames,
        )
    @JvmField val drmService: ProtectedViewService? = drmService

    fun start() {
        try {
            ensureOpen(false)
            // Repeated calls do nothing once started.
            if (started) return
            try {
                session.sourceFactory = eventChannel
                session.errorReporter.listener = eventChannel
                started = true
                // The bridge still counts as started here, but a cancelled or already running
                // channel gets no second drain.
                if (eventChannel.cancelled) return
                if (eventChannel.started) return
                eventChannel.started = true
                eventChannel.scheduleDrain()
            } catch (error: Throwable) {
                // Undo the partial registration before rethrowing.
                try {
                    cleanup.release()
                } catch (cleanupError: Throwable) {
                    failures.record(cleanupError)
                }
                throw error
            }
        } catch (error: Throwable) {
            // Every failure, including a rethrown registration error, leaves wrapped by failures.
            throw failures.wrap(error)
        }
    }

    fun ensureOpen(requireStarted: Boolean) {
        // Every entry point checks the thread first. closed is checked before not started.
        checkMainThread()
        if (closed) {
            throw PlayerException(
                ErrorCode.CLOSED,
                null,
            )
        }
        if (requireStarted && !started) {
            throw PlayerException(
                ErrorCode.NOT_STARTED,
                null,
            )
        }
    }

    suspend fun <T> connect(block: suspend () -> T): T =
        try {
            ensureOpen(true)
            // block runs in the bridge scope, so dispose cancels it, and await rethrows its
            // failure here.
            scope.async { block() }.await()
        } catch (error: Throwable) {
            throw failures.wrap(error)
        }

    suspend fun initialize() {
        try {
            checkMainThread()
            initializer()
        } catch (error: Throwable) {
            throw failures.wrap(error)
        }
    }

    fun dispose(): List<Throwable> {
        // A second dispose returns an empty list.
        if (closed) {
            return emptyList()
        }
        closed = true
        // Each teardown step runs even if an earlier one failed. Failures are collected and
        // returned, not thrown.
        val errors = mutableListOf<Throwable>()
        try {
            cleanup.release()
        } catch (error: Throwable) {
            errors.add(error)
        }
        try {
            eventChannel.cancel()
        } catch (error: Throwable) {
            errors.add(error)
        }
        try {
            scope.cancel()
        } catch (error: Throwable) {
            errors.add(error)
        }
        try {
            PlayerHostApi.setUp(
                messenger,
                null,
                suffix,
            )
        } catch (error: Throwable) {
            errors.add(error)
        }
        // The DRM host API is torn down only when a DRM service was given.
        if (drmService != null) {
            try {
                DrmHostApis.setUp(
                    messenger,
                    null,
                    suffix,
                )
            } catch (error: Throwable) {
                errors.add(error)
            }
            // The DRM coordinator closes (TaskRunner kind 8): it leaves the router and its
            // licence exchanges are cancelled.
            try {
                app.stream.TaskRunner(8, this).invoke()
            } catch (error: Throwable) {
                errors.add(error)
            }
        }
        return errors
    }

    fun setVolume(volume: Double) {
        try {
            ensureOpen(true)
            session.checkNotReleased()
            // Rejects non-finite values and anything outside 0..1.
            if (!(abs(volume) <= Double.MAX_VALUE) || !(0.0 <= volume) || !(volume <= 1.0)) {
                throw PlayerException(
                    ErrorCode.INVALID_VOLUME,
                    null,
                )
            }
            // The value is stored right away but applied asynchronously on commandScope. Failures from
            // applyVolume never reach this caller.
            session.volume = volume
            session.commandScope.launch {
                session.applyVolume()
            }
        } catch (error: Throwable) {
            throw failures.wrap(error)
        }
    }

    // The names the host API handlers (ApiHandler) call these members under.
    val tag: String get() = "yl_player_android"

    suspend fun <T> runOnPlayer(block: suspend () -> T): T = connect(block)
}

// The names FlutterApiCalls (player/bridge) gives the steps of the
// session's engine commands (PlaybackSession.runEngineCommand). The continuation argument of each
// step is the unused slot of the suspend block's constructor.

/** selectAudioTrack: the controller's player selects the audio track ([SelectAudioTrackCoroutine]). */
class ApplyCommand(
    val request: TrackCommand,
    continuation: Continuation<*>?,
) : suspend (PlaybackController) -> Unit {
    override suspend fun invoke(controller: PlaybackController) {
        with(SelectAudioTrackCoroutine(request)) { controller.session.engine.invoke() }
    }
}

/** selectVideoTrack: the controller's player selects the video track ([SelectVideoTrackCoroutine]). */
class ApplyUpdate(
    val request: VideoTrackCommand,
    continuation: Continuation<*>?,
) : suspend (PlaybackController) -> Unit {
    override suspend fun invoke(controller: PlaybackController) {
        with(SelectVideoTrackCoroutine(request)) { controller.session.engine.invoke() }
    }
}

/** setVideoConstraints: the controller's player applies the size and bitrate limits. */
class ApplyConfigure(
    val request: VideoConstraintsCommand,
    continuation: Continuation<*>?,
) : suspend (PlaybackController) -> Unit {
    override suspend fun invoke(controller: PlaybackController) {
        controller.session.engine.applySettings(request.constraints)
    }
}

/** What a FlutterApiCalls block of kind 13 waits for first: the host's start-up job. */
interface EngineHost {
    val initJob: kotlinx.coroutines.Job
}

/** An engine entry whose completion a FlutterApiCalls block of kind 13 awaits, once its host is up. */
interface EngineEntry {
    fun completion(): kotlinx.coroutines.Deferred<*>
}
