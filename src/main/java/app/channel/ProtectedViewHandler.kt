/*
 * Routes one Pigeon channel message to ProtectedViewService and sends back an encoded list. The
 * constructor's kind fixes which operation every message to this instance runs.
 * cancelProtectedLoad runs on the calling thread, while attachView and the
 * checkCommand-then-detachView path run in a new coroutine on the main dispatcher. Each reply is
 * either a one-element success list or a three-element error list of code, message and details.
 */
package app.channel

import android.util.Log
import app.media.bridge.MultiCallback
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply
import dev.beltezo.yl_player_android.PlaybackErrorMapper
import dev.beltezo.yl_player_android.ProtectedViewService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Pigeon handler for the protected view API; [kind] selects cancelProtectedLoad (0), execute (1) or the command path (other). */
class ProtectedViewHandler(
    private val api: ProtectedViewApi,
    private val kind: Int,
) : MessageHandler<Any> {
    override fun onMessage(message: Any, reply: Reply<Any>) {
        when (kind) {
            0 -> {
                // These casts run outside any try, so a malformed message throws out of onMessage and
                // no reply is sent.
                val args = message as List<*>
                val loadRequestId = args[0] as String
                val wrapped: List<Any?> = try {
                    (api as ProtectedViewService).cancelProtectedLoad(loadRequestId)
                    // Success replies are a one-element list; cancelProtectedLoad returns nothing, so the
                    // reply is [null].
                    listOf(null)
                } catch (error: Throwable) {
                    // A PigeonError keeps its own code, message and details. Any other Throwable
                    // becomes simple class name, toString and cause plus stack trace, so an
                    // IllegalStateException gets the code "IllegalStateException".
                    if (error is PigeonError) {
                        listOf(error.code, error.message, error.details)
                    } else {
                        listOf(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}",
                        )
                    }
                }

                // The reply is sent before onMessage returns, on the same thread that delivered
                // the message.
                reply.reply(wrapped)
            }
            1 -> {
                val args = message as List<*>
                // The element must already be a decoded ProtectedViewCommand. A wrong type throws
                // here, before the coroutine starts, so no reply is sent.
                val command = args[0] as ProtectedViewCommand
                // The work runs later on the main thread, so onMessage returns before reply is
                // called.
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        // The api cast sits inside the try, so a ProtectedViewApi that is not a
                        // ProtectedViewService yields a ClassCastException error reply instead of
                        // escaping.
                        listOf((api as ProtectedViewService).attachView(command))
                    } catch (error: Throwable) {
                        if (error is PigeonError) {
                            listOf(error.code, error.message, error.details)
                        } else {
                            listOf(
                                error.javaClass.simpleName,
                                error.toString(),
                                "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}",
                            )
                        }
                    }

                    reply.reply(wrapped)
                }
            }
            else -> {
                val args = message as List<*>
                val command = args[0] as ProtectedViewCommand
                CoroutineScope(Dispatchers.Main).launch {
                    val wrapped: List<Any?> = try {
                        // This cast is outside the inner try, so its ClassCastException skips the
                        // Rejection mapping and reaches the outer catch as a plain error.
                        val service = api as ProtectedViewService
                        val result = try {
                            // checkCommand must pass first; if it throws, detachView never runs,
                            // and the success value is whatever detachView returns.
                            service.checkCommand(command)
                            service.detachView(command)
                        } catch (error: Throwable) {
                            // Failures are rethrown as a PigeonError carrying the mapped error details.
                            val diagnostics = MultiCallback(13)
                            val mapped = PlaybackErrorMapper.toPlayerError(error)
                            // The mapped code and message appear twice: as the PigeonError's own
                            // code and message, and inside this Rejection alongside category,
                            // retryable flag, COMMAND scope and the recordDiagnostic value.
                            val details = Rejection(
                                mapped.kind.category,
                                mapped.code,
                                mapped.message,
                                mapped.retryable,
                                FailureScope.COMMAND,
                                diagnostics.recordDiagnostic(error, null),
                            )
                            throw PigeonError(details.code, details.message, details)
                        }
                        listOf(result)
                    } catch (error: Throwable) {
                        // The PigeonError thrown above lands here, so the Rejection object becomes
                        // the third element of the error reply.
                        if (error is PigeonError) {
                            listOf(error.code, error.message, error.details)
                        } else {
                            listOf(
                                error.javaClass.simpleName,
                                error.toString(),
                                "Cause: ${error.cause}, Stacktrace: ${Log.getStackTraceString(error)}",
                            )
                        }
                    }

                    reply.reply(wrapped)
                }
            }
        }
    }
}
