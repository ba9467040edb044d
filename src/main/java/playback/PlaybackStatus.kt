/*
 * Holds one poll's position, buffered position and flags. COMPLETED is PlayerStatus.COMPLETED
 * itself, so comparing the two gives equality.
 */
package playback

import app.channel.PlayerStatus

/**
 * A position report (PositionPollingCoroutine); its companion gives the engine's snapshot status
 * under the same name (AudioPlaybackLoop's `PlaybackStatus.COMPLETED`).
 */
class PlaybackStatus(val positionMs: Long, val bufferedMs: Long, val playing: Boolean, val buffering: Boolean) {
    companion object {
        val COMPLETED: PlayerStatus = PlayerStatus.COMPLETED
    }
}
