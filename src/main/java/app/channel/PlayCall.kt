/*
 * Handles the play message in the same shape as pauseCall: cast api to PlayerBridge, run connect
 * with a StartupCommandTask for the command, then reply once.
 */
package app.channel

import android.util.Log
import dev.beltezo.yl_player_android.PlayerBridge
import dev.beltezo.yl_player_android.StartupCommandTask
import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings

suspend fun playCall(api: PlayerHostApiHolder, command: SessionCommand, reply: Reply<Any?>) {
    val wrapped = try {
        val bridge = api as PlayerBridge
        // StartupCommandTask gets 0 here and 1 in pauseCall; connect's result is dropped, so
        // success is a single null.
        bridge.connect(StartupCommandTask(bridge, command, null, 0))
        listOf(null)
    } catch (e: Throwable) {
        // PigeonError fields pass through unchanged as code, message, details.
        if (e is PigeonError) {
            listOf(e.code, e.message, e.details)
        } else {
            // For example, an IllegalStateException with message closed gives code
            // IllegalStateException and message java.lang.IllegalStateException: closed. Its
            // details start with Cause: followed by the cause and the stack trace.
            listOf(
                e::class.java.simpleName,
                e.toString(),
                Strings.concat(
                    "Cause: ",
                    e.cause,
                    ", Stacktrace: ",
                    Log.getStackTraceString(e)
                ),
            )
        }
    }
    reply.reply(wrapped)
}
