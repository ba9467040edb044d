package dev.beltezo.yl_player_android

suspend inline fun PlaybackEngine.skipToCommand(cmd: E4.q0_2) {
    // cmd.b is passed to skipTo unchanged, with no checking here.
    skipTo(cmd.b)
}

/** The command's position under the name skipToCommand reads it by. */
val app.channel.SeekCommand.b: Long get() = positionMs
