/*
 * Handles the pause message by casting api to PlayerBridge and running connect with a
 * StartupCommandTask for the SessionCommand. It replies with [null] on success or [code, message,
 * details] on failure.
 */
package app.channel

import android.util.Log
import dev.beltezo.yl_player_android.PlayerBridge
import dev.beltezo.yl_player_android.StartupCommandTask
import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings

suspend fun pauseCall(api: PlayerHostApiHolder, command: SessionCommand, reply: Reply<Any?>) {
    val wrapped = try {
        // A failing cast also lands in the catch and is reported with code ClassCastException.
        val bridge = api as PlayerBridge
        // Same as playCall except StartupCommandTask gets 1 instead of 0; connect's result is
        // dropped.
        bridge.connect(StartupCommandTask(bridge, command, null, 1))
        listOf(null)
    } catch (e: Throwable) {
        if (e is PigeonError) {
            listOf(e.code, e.message, e.details)
        } else {
            // Other failures report class name, toString text, and cause with stacktrace as
            // details.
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
    // The reply is sent only after the try expression finishes, so any Throwable from the cast or
    // from connect is already a list before it goes out.
    reply.reply(wrapped)
}
