package dev.beltezo.yl_player_android

import app.media.bridge.MultiCallback

internal class SafeInvokeJob(
    private val delegate: suspend (PlayerBridge2) -> Unit,
    private val stage: PlayerBridge2,
)
{
    suspend fun run()
    {
        // Every throwable, cancellation included, is reported here and never reaches the caller.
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
