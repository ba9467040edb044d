package dev.beltezo.yl_player_android

import app.channel.AssessRequest
import app.channel.DrmSupportMessage
import app.channel.LoadOptionsMessage
import app.channel.LoadRequest
import app.channel.ManagementMode
import app.channel.PlayerOptionsMessage
import app.channel.SeekCommand
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The small parts PlaybackSession (PlaybackSession3.kt) keeps, and the names it reads the Pigeon
// messages, the prepared session and its controller by.

/** The background pause of [identity] on [engine]; [PlaybackSession.enterBackground] starts it. */
class BackgroundTask(val identity: SessionIdentity, val engine: PlaybackController, val job: Deferred<Unit>)

/**
 * Tickets of one kind of engine command: [issued] is the last handed out, [applied] the last that
 * took effect ([PlaybackSession.runEngineCommand], [PlaybackSession.seek]).
 */
class CommandSequence {
    var issued = 0L
    var applied = 0L
}

/** A seek waiting for the player to report back. */
class SeekTicket(val ticket: Long, val position: Long)

val AssessRequest.config: LoadOptionsMessage get() = options
val LoadRequest.config: LoadOptionsMessage get() = options
val LoadRequest.loadId: String get() = loadRequestId
val SeekCommand.position: Long get() = positionMs
val DrmSupportMessage.sdkLevel: Long get() = androidApi
val DrmSupportMessage.supported: Boolean get() = schemeAvailable
val PlayerOptionsMessage.managementMode: ManagementMode get() = audioPolicy
val YlSessionIdentity.id: String get() = sessionId

/** The prepared session's player. */
val PreparedSession.player: PlayerBridge2 get() = engine

// The controller is the session's engine handle (PlaybackSession.engine = currentHandle): commands
// that can't reach the player now are kept in its overrides, which its next launch applies.

/** Fails with RESOURCE_EXHAUSTED once the controller is spent. */
fun PlaybackController.sync() = ensureAvailable()

suspend fun PlaybackController.runExclusive(block: suspend () -> Unit) = runTracked(block)

var PlaybackController.playWhenReady: Boolean
    get() = requestedFlag == true
    set(value) { requestedFlag = value }

var PlaybackController.speed: Double
    get() = playbackRate ?: 1.0
    set(value) { playbackRate = value }

/** Why the controller can't take commands any more: it was exhausted when its lease or setup failed. */
val PlaybackController.failure: DecoderError? get() = detachReason

/**
 * Hides the player for the background (PlayerAction kind 7, UI_HIDDEN). It runs on the session's
 * engineScope, which release does not cancel, so the pause finishes even then.
 */
fun PlaybackController.pauseForBackground(): Job = player.engineScope.launch { session.engine.pause() }

/** Takes [engine]'s lease again. */
suspend fun ParticipantManager.reacquire(engine: PlaybackController, previous: PlaybackController?, current: suspend () -> Unit) =
    launchParticipant(engine, previous, current)

/** Lets [engine]'s lease go once [job] has completed. */
fun ParticipantManager.releaseWhenDone(engine: PlaybackController, job: Job) {
    job.invokeOnCompletion { release(engine) }
}

/** Reports a failure of the session to Dart ([withPrepared][PlaybackSession.withPrepared]). */
fun PlaybackSessionTracker.emitError(kind: DecoderError, cause: Throwable?) = fail(kind, cause)

val PlayerException.code: DecoderError get() = kind

val app.channel.SourceMessage.uri: String get() = locator

/** The DRM session kept for a protected source. */
typealias DrmSessionState = DrmSession

/** The last state sent to Dart (cleared when a load starts, SessionLoadCoroutine.kt). */
typealias PlaybackStateSnapshot = app.channel.StateMessage

/** The process-wide audio focus manager the session's provider hands out (TaskRunner case 7). */
typealias FocusManager = AudioFocusManager

/** Maps a failure to its code, reason, message and retryability. */
typealias ErrorMapper = PlaybackErrorMapper

/** Whether [source] can play here with [config] under [policy] (kind 14). */
fun app.media.bridge.MultiCallback.assess(
    source: app.channel.SourceMessage,
    config: LoadOptionsMessage,
    policy: app.channel.DecoderPolicy,
): app.channel.AssessmentReply = app.media.bridge.MultiCallback.decideCompatibility(this, source, config, policy)

/** Records [error] and returns the diagnostic id a Rejection carries (kind 13). */
fun app.media.bridge.MultiCallback.describe(error: Throwable, httpStatus: Int?): String = recordDiagnostic(error, httpStatus)
