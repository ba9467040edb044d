package dev.beltezo.yl_player_android

suspend inline fun PlayerBridge2.releaseSession(player: Player) {
    // Audio focus is released only after the bridge reports ready.
    awaitReady()
    player.releaseAudioFocus()
}
