/*
 * Invoked with the controller once it launches, it writes the stored request onto that controller.
 * Kind 10 casts request to VideoConstraintsCommand and every other kind casts it to TrackCommand,
 * so a request of the wrong class fails with ClassCastException.
 */
package mappers

import app.channel.TrackCommand
import app.channel.VideoConstraintsCommand
import dev.beltezo.yl_player_android.PlaybackController

/**
 * Keeps a command for the controller's next launch while its player can't take commands
 * (runEngineCommand's deferred step): kind 10 the video constraints, kind 11 the audio track.
 */
class RequestMapper(val kind: Int, val request: Any) : (PlaybackController) -> Unit {
    override fun invoke(controller: PlaybackController) {
        when (kind) {
            10 -> controller.trackOverride = (request as VideoConstraintsCommand).constraints
            // The restore point's selected audio track (EngineRestorePoint.selectedAudioTrack).
            else -> controller.overrideUrl = (request as TrackCommand).trackId
        }
    }
}
