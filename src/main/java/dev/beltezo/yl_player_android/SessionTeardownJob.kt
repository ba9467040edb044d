/*
 * Tears down a route's player, then each participant not in the skipped set. A failure of the
 * player teardown is only recorded as a diagnostic, while participant failures are collected and
 * rethrown after the loop.
 */
package dev.beltezo.yl_player_android

import java.util.LinkedHashMap
import app.media.bridge.MultiCallback
import tracking.TransitionCounter

internal class SessionTeardownJob(
    private val participants: ParticipantManager,
    private val participantMap: LinkedHashMap<PlaybackController, PlayerSetup>,
    private val skipped: Set<PlaybackController>,
    private val transport: TransitionCounter,
    private val route: PlaybackController,
)
{
    suspend fun run()
    {
        try
        {
            PlaybackSession.launchTeardown(
                route.player,
                route.session.options,
            ).join()
        }
        catch (t: Throwable)
        {
            MultiCallback(13).recordDiagnostic(t, null)
        }
        // With participants disabled, only the player teardown happens.
        if (!participants.enabled)
        {
            return
        }
        // Keep tearing down the remaining participants; the last failure is rethrown at the end
        var failure: Throwable? = null
        // Iterating a copy keeps the loop valid even if teardown changes the map.
        participantMap.entries.toList().forEach { (participant, setup) ->
            if (!skipped.contains(participant))
            {
                try
                {
                    participants.teardown(participant, setup, transport)
                }
                catch (t: Throwable)
                {
                    failure = t
                }
            }
        }
        failure?.let { throw it }
    }
}
