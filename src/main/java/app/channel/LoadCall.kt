/*
 * Handles the load message by running connect on the bridge for the given LoadRequest. The channel
 * then gets either a one-element success list or a three-element error list.
 */
package app.channel

import android.util.Log
import player.bridge.FlutterApiCalls
import dev.beltezo.yl_player_android.PlayerBridge
import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings

suspend fun loadCall(api: PlayerHostApiHolder, request: LoadRequest, reply: Reply<Any?>) {
    val wrapped = try {
        // If api is not a PlayerBridge, this cast throws ClassCastException. The catch turns it
        // into an error reply whose code is ClassCastException.
        val bridge = api as PlayerBridge
        // connect's result becomes the only success element; this call passes 7 where
        // trackCommandCall passes 8.
        listOf(bridge.connect(FlutterApiCalls(bridge, request, null, 7)))
    } catch (e: Throwable) {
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
    // Exactly one reply is sent, on success or failure.
    reply.reply(wrapped)
}
