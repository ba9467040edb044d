/*
 * Works as a function from a PlaybackController to R: invoke reads one of the controller's
 * sequence properties, chosen by kind, and casts it to R.
 */
package actions

import dev.beltezo.yl_player_android.PlaybackController

/**
 * The session's engine-command steps that need nothing but the controller (runEngineCommand,
 * FlutterApiCalls): kinds 22, 23 and 25 hand back the ticket sequence of the video constraints,
 * the video track and the audio track commands; kind 24 is the deferred step of a video track
 * command, which a strict command never reaches, so it keeps nothing.
 */
class StaticAction<R>(val kind: Int) : (PlaybackController) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(controller: PlaybackController): R =
        when (kind) {
            22 -> controller.constraintsSequence
            23 -> controller.videoTrackSequence
            25 -> controller.audioTrackSequence
            else -> Unit
        } as R
}
