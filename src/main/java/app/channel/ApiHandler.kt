/*
 * Routes each incoming host API message to one PlayerBridge operation, chosen by the index given
 * at construction, and answers with a list through the reply. Indexes 0, 1, 3 and 12 call
 * ensureOpen(true) and then a session method on the calling thread, and failures are rewrapped
 * with PlayerErrors.wrap and the bridge tag. Indexes 6 and 9 call a bridge method directly, with
 * no ensureOpen and no wrapping. All other indexes launch a main-dispatcher coroutine, and all of
 * those except index 11 make their session call through runOnPlayer. The holder is cast to
 * PlayerBridge on every message, and the handler keeps no state beyond api and index.
 */
package app.channel

import android.util.Log
import dev.beltezo.yl_player_android.PlayerBridge
import errors.PlayerErrors
import io.flutter.plugin.common.BasicMessageChannel.Reply
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Handles one host API channel, selected by [index], and answers through the reply. */
class ApiHandler(val api: PlayerHostApiHolder, val index: Int) : MessageHandler<Any?> {
    /**
     * Every branch answers through reply.reply with a list. Success sends one element, which is null
     * for commands with no result. Failure sends three elements: code, message and details.
     */
    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        // Only index picks the branch, and it is fixed when the handler is built, so one instance
        // sends every message to the same bridge method whatever the message holds.
        when (index) {
            0 -> {
                // The message cast is outside the try, so a malformed message throws from onMessage. The
                // cast of api to PlayerBridge is inside the try, so a holder of another type comes
                // back as an error reply.
                val command = (message as List<Any?>)[0] as SessionCommand
                // The outer try is an expression whose value becomes the reply list: listOf(null)
                // when stop returns, or the three-element error list from the catch.
                val wrapped: List<Any?> =
                    try {
                        val bridge = api as PlayerBridge
                        try {
                            // The player is ensured and the command applied on the calling thread,
                            // so the reply is sent before onMessage returns.
                            bridge.ensureOpen(true)
                            bridge.session.stop(command)
                        } catch (error: Throwable) {
                            // Failures from ensureOpen or the controller call are passed through
                            // PlayerErrors.wrap with the bridge tag and rethrown. The outer catch
                            // then builds the error reply from the wrapped throwable, not the raw
                            // one.
                            throw PlayerErrors.wrap(bridge.tag, error)
                        }
                        // This line runs only when both ensureOpen and stop return normally. Any
                        // value stop produces is dropped, so the caller always gets a single null
                        // on success.
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            // A PigeonError keeps its own code, message and details. Any other
                            // throwable becomes its simple class name, its toString and a
                            // cause-plus-stack-trace string. For example,
                            // IllegalStateException("closed") gives "IllegalStateException",
                            // "java.lang.IllegalStateException: closed" and "Cause: null,
                            // Stacktrace: " followed by the trace.
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                // Both outcomes of the try reach this call, so reply.reply runs once per message
                // here. Only a throw from the message cast above skips it.
                reply.reply(wrapped)
            }
            1 -> {
                // This branch has the same flow as index 0. The first element must be a
                // SeekCommand, and the cast runs before the try.
                val command = (message as List<Any?>)[0] as SeekCommand
                val wrapped: List<Any?> =
                    try {
                        val bridge = api as PlayerBridge
                        try {
                            bridge.ensureOpen(true)
                            bridge.session.seek(command)
                        } catch (error: Throwable) {
                            throw PlayerErrors.wrap(bridge.tag, error)
                        }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                reply.reply(wrapped)
            }
            2 -> {
                // This cast runs before the coroutine starts and outside any try. A message whose
                // first element is not a SessionCommand therefore throws from onMessage itself
                // instead of coming back as an error reply.
                val command = (message as List<Any?>)[0] as SessionCommand
                // A new main-dispatcher scope is created on every call, and the reply is sent from
                // inside the coroutine. The caller is answered only after runOnPlayer returns or
                // throws, not when onMessage returns.
                CoroutineScope(Dispatchers.Main).launch {
                    // The coroutine branches call runOnPlayer without ensureOpen or
                    // PlayerErrors.wrap at this level. A failure therefore reaches the catch in
                    // whatever form runOnPlayer throws it.
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        bridge.runOnPlayer { bridge.session.play(command) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            // This branch has the same synchronous flow as index 0, with setSpeed taking a
            // SpeedCommand.
            3 -> {
                val command = (message as List<Any?>)[0] as SpeedCommand
                val wrapped: List<Any?> =
                    try {
                        val bridge = api as PlayerBridge
                        try {
                            bridge.ensureOpen(true)
                            bridge.session.setSpeed(command)
                        } catch (error: Throwable) {
                            throw PlayerErrors.wrap(bridge.tag, error)
                        }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                reply.reply(wrapped)
            }
            4 -> {
                val command = (message as List<Any?>)[0] as TrackCommand
                // Dispatchers.Main posts the coroutine body to the main thread rather than running
                // it in place, so the body starts after launch returns. The scope is built fresh
                // on each call and is kept nowhere.
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        // This branch uses the same pattern as index 2. Only the bridge cast and
                        // the runOnPlayer call sit inside the try, because the TrackCommand cast
                        // has already run before launch.
                        bridge.runOnPlayer { bridge.session.selectTrack(command) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            5 -> {
                // A VideoTrackCommand is read here, and then the same coroutine pattern as index 4
                // applies, with selectVideoTrack.
                val command = (message as List<Any?>)[0] as VideoTrackCommand
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        bridge.runOnPlayer { bridge.session.selectVideoTrack(command) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            6 -> {
                // This branch skips ensureOpen and PlayerErrors.wrap, so any failure is reported
                // as thrown.
                val wrapped: List<Any?> =
                    try {
                        (api as PlayerBridge).start()
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                reply.reply(wrapped)
            }
            7 -> {
                // A VideoConstraintsCommand is read before launch, so a wrong type throws from
                // onMessage and not inside the coroutine.
                val command = (message as List<Any?>)[0] as VideoConstraintsCommand
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        bridge.runOnPlayer { bridge.session.setVideoConstraints(command) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            8 -> {
                val command = (message as List<Any?>)[0] as LivePlaybackModeCommand
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> =
                        try {
                            val bridge = api as PlayerBridge
                            // The single success element is the value runOnPlayer returns, not
                            // null. Among the coroutine branches, only this one can hand the
                            // caller a result.
                            listOf(bridge.runOnPlayer { bridge.session.switchLivePlaybackMode(command) })
                        } catch (exception: Throwable) {
                            (exception as? PigeonError)?.let {
                                listOf(it.code, it.message, it.details)
                            } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                        }
                    reply.reply(wrapped)
                }
            }
            9 -> {
                // The volume must arrive as a Double. A boxed Int in the message fails this cast.
                // Like index 6, this branch skips ensureOpen and PlayerErrors.wrap.
                val value = (message as List<Any?>)[0] as Double
                // The Double goes to setVolume as received. Nothing here checks its range, so
                // values such as 1.5 or -0.2 reach the bridge unchanged.
                val wrapped: List<Any?> =
                    try {
                        (api as PlayerBridge).setVolume(value)
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                reply.reply(wrapped)
            }
            10 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        // Here the SessionCommand cast runs inside the block given to runOnPlayer,
                        // not before launch. A malformed message does not throw from onMessage,
                        // and it fails only when that block runs.
                        bridge.runOnPlayer { bridge.session.seekToLiveEdge((message as List<Any?>)[0] as SessionCommand) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            11 -> {
                // Index 11 never reads the message, so any message shape is accepted.
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        // initialize is called directly in the main-thread coroutine, not through
                        // runOnPlayer, and it is not preceded by ensureOpen.
                        bridge.initialize()
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            12 -> {
                // The AssessRequest cast sits outside both tries, just like the command casts in
                // the other synchronous branches.
                val request = (message as List<Any?>)[0] as AssessRequest
                val wrapped: List<Any?> =
                    try {
                        val bridge = api as PlayerBridge
                        // The inner try is an expression, so assess's return value becomes result.
                        // Failures from ensureOpen or assess are wrapped with the bridge tag
                        // before the outer catch sees them.
                        val result = try {
                            bridge.ensureOpen(true)
                            bridge.session.assess(request)
                        } catch (error: Throwable) {
                            throw PlayerErrors.wrap(bridge.tag, error)
                        }
                        // Unlike indexes 0, 1 and 3, this branch sends the assess result to the
                        // caller as the single success element instead of null.
                        listOf(result)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                reply.reply(wrapped)
            }
            13 -> {
                // The LoadRequest is read before launch, and then the load call goes through
                // runOnPlayer on the main dispatcher, like index 2.
                val request = (message as List<Any?>)[0] as LoadRequest
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        bridge.runOnPlayer { bridge.session.load(request) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
            else -> {
                // Any index other than 0 through 13, negative values included, reaches this
                // branch. The first element must be a SessionCommand, and the branch pauses the
                // session through runOnPlayer.
                val command = (message as List<Any?>)[0] as SessionCommand
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        val bridge = api as PlayerBridge
                        bridge.runOnPlayer { bridge.session.pause(command) }
                        listOf(null)
                    } catch (exception: Throwable) {
                        (exception as? PigeonError)?.let {
                            listOf(it.code, it.message, it.details)
                        } ?: listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception))
                    }
                    reply.reply(wrapped)
                }
            }
        }
    }
}
