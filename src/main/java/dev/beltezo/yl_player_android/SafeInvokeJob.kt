package dev.beltezo.yl_player_android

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
            U5.d(13).E(t, null)
        }
    }
}
