package app.channel

import android.util.Log
import dev.beltezo.yl_player_android.PlayerBridge
import dev.beltezo.yl_player_android.StartupCommandTask
import media.util.MediaUtils
import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings

suspend fun channelTargetCallTwo(p: PlayerHostApiHolder, startup: SessionCommand, reply: Reply<Any?>) {
    val wrapped = try {
        val bridge = p as PlayerBridge
        // Same as channelTargetCallOne except StartupCommandTask gets 1 instead of 0; connect's result is
        // dropped.
        bridge.connect(StartupCommandTask(bridge, startup, null, 1))
        MediaUtils.singletonListOf(null)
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
    reply.reply(wrapped)
}
