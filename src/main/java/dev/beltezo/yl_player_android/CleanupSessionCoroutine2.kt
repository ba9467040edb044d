package dev.beltezo.yl_player_android

import app.media.bridge.MultiCallback

suspend fun PlaybackEngine.cleanupSession(player: Player) {
    try {
        stateFlow.join()
    } catch (debug: Throwable) {
        MultiCallback(13).recordDiagnostic(debug, null)
        throw debug
    } finally {
        // Runs even when the join fails or is cancelled, so the bridge never stays pending.
        player.pendingParticipants.remove(this)
    }
}
