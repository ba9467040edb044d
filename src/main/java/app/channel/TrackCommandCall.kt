/*
 * Runs one track command against the player bridge and answers the channel reply once. Success
 * sends a one-element [null] list; any failure sends a three-element error list.
 */
package app.channel

import android.util.Log
import player.bridge.FlutterApiCalls
import dev.beltezo.yl_player_android.PlayerBridge
import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings

suspend fun trackCommandCall(api: PlayerHostApiHolder, command: TrackCommand, reply: Reply<Any?>) {
    val wrapped = try {
        // A holder that is not a PlayerBridge throws ClassCastException here, and that becomes an
        // error reply.
        val bridge = api as PlayerBridge
        // Passes 8 to FlutterApiCalls where loadCall passes 7; connect's result is
        // discarded.
        bridge.connect(FlutterApiCalls(bridge, command, null, 8))
        listOf(null)
    } catch (e: Throwable) {
        if (e is PigeonError) {
            listOf(e.code, e.message, e.details)
        } else {
            // Any other throwable, cancellation included, is turned into a three-element error
            // reply.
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
    // Both the success path and the error path reach this call, so the reply is always answered.
    reply.reply(wrapped)
}
