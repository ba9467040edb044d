package dev.beltezo.yl_player_android

suspend inline fun PlaybackEngine.skipToCommand(cmd: app.channel.SeekCommand) {
    // cmd.positionMs is passed to seekTo unchanged, with no checking here.
    seekTo(cmd.positionMs)
}
