/*
 * Pauses the engine as a user pause, then releases the session's focus.
 */
package dev.beltezo.yl_player_android

suspend inline fun PlaybackEngine.releaseSession(player: PlaybackSession) {
    userPause()
    player.releaseFocus()
}
