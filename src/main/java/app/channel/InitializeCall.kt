/*
 * Runs the bridge's initialize and answers the Flutter message exactly once, with a success list
 * if it returns or an error list if it throws.
 */
package app.channel

import android.util.Log
import dev.beltezo.yl_player_android.PlayerBridge
import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings

suspend fun initializeCall(api: PlayerHostApiHolder, reply: Reply<Any?>) {
    // The cast sits inside try, so an api that is not a PlayerBridge becomes an error reply whose
    // first element is ClassCastException.
    val wrapped = try {
        (api as PlayerBridge).initialize()
        // Success is a one-element list holding null.
        listOf(null)
    } catch (e: Throwable) {
        // Errors become three elements: code, message, details; others give class name, text, and
        // cause plus stacktrace.
        if (e is PigeonError) {
            listOf(e.code, e.message, e.details)
        } else {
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
