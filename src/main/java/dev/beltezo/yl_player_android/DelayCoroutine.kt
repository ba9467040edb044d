package dev.beltezo.yl_player_android

suspend inline fun PlayerBridge2.skipToCommand(cmd: E4.q0_2) {
    // cmd.positionMs is passed to skipTo unchanged, with no checking here.
    skipTo(cmd.positionMs)
}
