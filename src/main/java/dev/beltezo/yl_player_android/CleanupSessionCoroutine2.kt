package dev.beltezo.yl_player_android

suspend fun PlayerBridge2.cleanupSession(player: Player) {
    try {
        stateFlow.join()
    } catch (debug: Throwable) {
        U5.d(13).E(debug, null)
        throw debug
    } finally {
        // Runs even when the join fails or is cancelled, so the bridge never stays pending.
        player.pendingParticipants.remove(this)
    }
}
