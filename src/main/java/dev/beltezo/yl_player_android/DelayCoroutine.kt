package dev.beltezo.yl_player_android

suspend inline fun PlayerBridge2.skipToCommand(cmd: app.channel.SeekCommand) {
    // cmd.b is passed to skipTo unchanged, with no checking here.
    skipTo(cmd.b)
}

/** The command's position under the name skipToCommand reads it by. */
val app.channel.SeekCommand.b: Long get() = positionMs
