/*
 * Runs a suspend action on an engine and records any throwable as a diagnostic instead of letting
 * it propagate.
 */
package dev.beltezo.yl_player_android

import app.media.bridge.MultiCallback

internal class SafeInvokeJob(
    private val delegate: suspend (PlaybackEngine) -> Unit,
    private val stage: PlaybackEngine,
)
{
    suspend fun run()
    {
        try
        {
            delegate(stage)
        }
        catch (t: Throwable)
        {
            MultiCallback(13).recordDiagnostic(t, null)
        }
    }
}
