/*
 * The state is read when the check is invoked, not when it is built, so it sees the tracks
 * reported most recently.
 */
package guards

import app.channel.TrackCommand
import app.channel.TrackMessage
import app.channel.VideoTrackCommand
import dev.beltezo.yl_player_android.DecoderError
import dev.beltezo.yl_player_android.PlaybackSession
import dev.beltezo.yl_player_android.PlayerException

/**
 * Checks a track command against the session's current state before the engine command runs
 * (runEngineCommand's validate step): kind 10 wants a video track, kind 11 an audio track, of the
 * command's id among the tracks the session last reported to Dart.
 */
class TrackCommandCheck(val request: Any, val kind: Int, val manager: PlaybackSession) : () -> Unit {
    override fun invoke() {
        val state = manager.errorReporter.state
        val (tracks, trackId) =
            when (kind) {
                // Any kind other than 10 is treated as audio, so its request must be a
                // TrackCommand or the cast throws.
                10 -> Pair(state.videoTracks, (request as VideoTrackCommand).trackId)
                else -> Pair(state.audioTracks, (request as TrackCommand).trackId)
            }
        // Matching is by id only, so an empty track list rejects every id.
        if (tracks.none { (it as TrackMessage).id == trackId }) {
            throw PlayerException(DecoderError.INVALID_ARGUMENT, null)
        }
    }
}
