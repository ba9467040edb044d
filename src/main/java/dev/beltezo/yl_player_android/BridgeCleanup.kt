/*
 * Waits for the engine's release to finish; a failure is recorded through a diagnostic callback
 * and thrown again, and the engine always leaves the session's pending participants.
 */
package dev.beltezo.yl_player_android

import app.media.bridge.MultiCallback

suspend fun PlaybackEngine.cleanupSession(player: PlaybackSession) {
    try {
        release().join()
    } catch (error: Throwable) {
        MultiCallback(13).recordDiagnostic(error, null)
        throw error
    } finally {
        // Runs even when the join fails or is cancelled, so the bridge never stays pending.
        player.pendingParticipants.remove(this)
    }
}
