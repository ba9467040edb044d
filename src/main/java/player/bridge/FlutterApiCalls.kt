package player.bridge

import actions.StaticAction
import guards.RequestCheck
import guards.TrackCommandCheck
import dev.beltezo.yl_player_android.ApplyCommand
import dev.beltezo.yl_player_android.ApplyConfigure
import dev.beltezo.yl_player_android.ApplyUpdate
import dev.beltezo.yl_player_android.EngineEntry
import dev.beltezo.yl_player_android.EngineHost
import dev.beltezo.yl_player_android.SerialTaskRunner
import dev.beltezo.yl_player_android.PlayerSessionHost
import dev.beltezo.yl_player_android.DecoderError
import dev.beltezo.yl_player_android.PlayerException
import dev.beltezo.yl_player_android.PlayerBridge
import io.flutter.plugin.common.BasicMessageChannel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import mappers.RequestMapper
import app.channel.MessengerApi
import app.channel.FallbackMessage
import app.channel.OutputRenderedMessage
import app.channel.ChannelReplyHandler
import app.channel.FailureMessage
import app.channel.StateMessage
import app.channel.StateDeltaMessage
import channel.SessionQuery
import app.channel.RetryScheduledMessage
import app.channel.LoadRequest
import app.channel.TrackCommand
import app.channel.VideoConstraintsCommand
import app.channel.VideoTrackCommand
import dev.beltezo.yl_player_android.PlaybackSession

/**
 * Suspend blocks run for the player bridge, selected by [kind]:
 * 0 loads the controller, 1–6 push an event to the Flutter side, 7–11 run host
 * calls on the player manager, 12 tears down the host's player and rethrows its failure and
 * 13 waits for the engine host before awaiting an entry's completion.
 */
class FlutterApiCalls(
    val receiver: Any?,
    val arg: Any?,
    val kind: Int,
) : suspend () -> Any? {

    /**
     * Builds the kind 0 block, which loads the controller. Kind 0 never reads the receiver.
     */
    constructor(controller: PlayerController) : this(null, controller, 0)

    /**
     * The form every caller uses: the third argument is the continuation slot of the suspend block,
     * always null here, and [kind] comes last.
     */
    constructor(receiver: Any?, arg: Any?, continuation: Continuation<*>?, kind: Int) : this(receiver, arg, kind)

    override suspend fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val controller = arg as PlayerController
                // A failed load is reported together with the session's failure code.
                val result: LoadOutcome = try {
                    controller.load(true)
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    LoadFailure(e, controller.session().failureCode())
                }
                // Success and failure are both returned in a pair with true, so a failed load
                // reaches the caller as a value rather than as a thrown exception.
                Pair(result, true)
            }

            1 -> sendEngineChanged(
                receiver as SerialTaskRunner,
                arg as FallbackMessage,
            )

            2 -> sendFirstFrame(
                receiver as SerialTaskRunner,
                arg as OutputRenderedMessage,
            )

            3 -> sendPlaybackFailed(
                receiver as SerialTaskRunner,
                arg as FailureMessage,
            )

            4 -> sendRetryScheduled(
                receiver as SerialTaskRunner,
                arg as RetryScheduledMessage,
            )

            5 -> sendState(
                receiver as SerialTaskRunner,
                arg as StateMessage,
            )

            6 -> sendStateDelta(
                receiver as SerialTaskRunner,
                arg as StateDeltaMessage,
            )

            7 -> {
                val request = arg as LoadRequest
                val response = (receiver as PlayerBridge).session.open(request)
                // A response carrying a different load id is never returned. It becomes a
                // PLAYER_ID_MISMATCH failure instead.
                if (response.loadRequestId != request.loadRequestId) {
                    throw PlayerException(DecoderError.PLAYER_ID_MISMATCH, null)
                }
                response
            }

            8 -> {
                val manager = (receiver as PlayerBridge).session
                val request = arg as TrackCommand
                // Kind 8 passes false as the last argument, while kinds 9 and 11 pass true. Keep
                // each flag with its own request type.
                manager.runEngineCommand(
                    request.sessionId,
                    StaticAction(25),
                    TrackCommandCheck(request, 11, manager),
                    ApplyCommand(request, null),
                    RequestMapper(11, request),
                    false,
                )
                // Whatever runEngineCommand returns is discarded, and the caller receives Unit. The same
                // holds for kinds 9 and 11.
                Unit
            }

            9 -> {
                val manager = (receiver as PlayerBridge).session
                val request = arg as VideoTrackCommand
                manager.runEngineCommand(
                    request.sessionId,
                    StaticAction(23),
                    TrackCommandCheck(request, 10, manager),
                    ApplyUpdate(request, null),
                    StaticAction(24),
                    true,
                )
                Unit
            }

            10 -> {
                val manager = (receiver as PlayerBridge).session
                manager.query(arg as SessionQuery)
            }

            11 -> {
                val manager = (receiver as PlayerBridge).session
                val request = arg as VideoConstraintsCommand
                manager.runEngineCommand(
                    request.sessionId,
                    StaticAction(22),
                    RequestCheck(11, request),
                    ApplyConfigure(request, null),
                    RequestMapper(10, request),
                    true,
                )
                Unit
            }

            12 -> {
                // Tears down the host's player under the suffix; if none is left, there is nothing to
                // report, and the call completes with Unit.
                val pending = (receiver as PlayerSessionHost).releaseSession(arg as String, false) ?: return Unit
                // A recorded failure is rethrown as the same Throwable. A null result means the
                // operation did not fail.
                val error = pending.await() as Throwable?
                if (error != null) {
                    throw error
                }
                Unit
            }

            else -> {
                (receiver as EngineHost).initJob.join()
                (arg as EngineEntry).completion().await()
            }
        }
    }

    companion object {
        /**
         * Each channel name is this prefix, then the method name, then the optional dot-separated
         * suffix.
         */
        private const val CHANNEL_PREFIX = "dev.flutter.pigeon.yl_player_android.AndroidPlayerFlutterApi."

        @JvmStatic
        private suspend fun sendState(forwarder: SerialTaskRunner, state: StateMessage) {
            sendToFlutter(forwarder, "onState", state, 8)
        }

        @JvmStatic
        private suspend fun sendRetryScheduled(forwarder: SerialTaskRunner, event: RetryScheduledMessage) {
            sendToFlutter(forwarder, "onRetryScheduled", event, 7)
        }

        @JvmStatic
        private suspend fun sendPlaybackFailed(forwarder: SerialTaskRunner, event: FailureMessage) {
            sendToFlutter(forwarder, "onPlaybackFailed", event, 6)
        }

        @JvmStatic
        private suspend fun sendEngineChanged(forwarder: SerialTaskRunner, event: FallbackMessage) {
            sendToFlutter(forwarder, "onEngineChanged", event, 3)
        }

        @JvmStatic
        private suspend fun sendFirstFrame(forwarder: SerialTaskRunner, event: OutputRenderedMessage) {
            sendToFlutter(forwarder, "onFirstFrame", event, 4)
        }

        @JvmStatic
        private suspend fun sendStateDelta(forwarder: SerialTaskRunner, delta: StateDeltaMessage) {
            sendToFlutter(forwarder, "onStateDelta", delta, 9)
        }

        /**
         * Sends [message] over the Pigeon channel for [method] and suspends until
         * the reply handler resumes the call.
         */
        @JvmStatic
        private suspend fun sendToFlutter(
            forwarder: SerialTaskRunner,
            method: String,
            message: Any,
            replyKind: Int,
        ) {
            val api = forwarder.dispatcher.target as MessengerApi
            val suffix = api.messageChannelSuffix
            // An empty suffix adds nothing. Any other suffix is joined with a dot, so suffix "a"
            // for onState gives the channel
            // "dev.flutter.pigeon.yl_player_android.AndroidPlayerFlutterApi.onState.a".
            val separatedSuffix = if (suffix.length > 0) ".$suffix" else ""
            // The call stays suspended until PigeonReply resumes the continuation. The channel
            // name and replyKind are passed along with it.
            suspendCancellableCoroutine<Any?> { continuation ->
                val channelName = CHANNEL_PREFIX + method + separatedSuffix
                BasicMessageChannel<Any?>(api.binaryMessenger, channelName, MessengerApi.getCodec())
                    .send(listOf(message), ChannelReplyHandler(continuation, channelName, replyKind))
            }
        }
    }
}

/** Loads the request; the result names the load it answers (app.channel.LoadResult). */
suspend fun PlaybackSession.open(request: LoadRequest): app.channel.LoadResult =
    load(request) as app.channel.LoadResult

