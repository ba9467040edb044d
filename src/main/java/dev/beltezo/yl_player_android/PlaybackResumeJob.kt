/*
 * Steers a prepared session's engine after a focus change: it pushes the effective volume first,
 * then acts only while the session, identity, focus generation and route still match those
 * captured, choosing replay, pause or play.
 */
package dev.beltezo.yl_player_android

internal class PlaybackResumeJob(
    private val player: PlaybackSession,
    private val identity: YlSessionIdentity,
    private val expectedId: Long,
    private val expectedRoute: PlaybackController,
    private val mode: AudioFocusChange,
    private val gainEnabled: Boolean,
)
{
    suspend fun run(bridge: PlaybackEngine)
    {
        bridge.setVolume(player.effectiveVolume())
        if (player.released || player.started)
        {
            return
        }
        if (player.prepared?.identity != identity || expectedId != player.focusGeneration)
        {
            return
        }
        if (player.currentHandle !== expectedRoute || expectedRoute.started || expectedRoute.cachedResult != null)
        {
            return
        }
        // Suspended focus wins over the play wish; play needs a GAIN change with gain enabled,
        // otherwise nothing happens.
        if (player.focusSuspended)
        {
            bridge.replay()
        }
        else if (!player.wantsPlay)
        {
            bridge.userPause()
        }
        else if (mode == AudioFocusChange.GAIN && gainEnabled)
        {
            player.acquireFocus()
            bridge.userPlay()
        }
    }
}
