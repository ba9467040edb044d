package dev.beltezo.yl_player_android

suspend inline fun PlaybackEngine.skipToCommand(cmd: app.channel.SeekCommand) {
    // cmd.positionMs is passed to skipTo unchanged, with no checking here.
    skipTo(cmd.positionMs)
}
