package dev.beltezo.yl_player_android

suspend inline fun PlayerBridge2.attemptRetry(idx: Int) {
    // A retry is just selecting the track at idx again.
    selectTrack(idx)
}
