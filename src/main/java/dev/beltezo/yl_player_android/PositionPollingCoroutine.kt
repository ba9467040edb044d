package dev.beltezo.yl_player_android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import playback.PlaybackStats
import playback.PlaybackStatus

// Reports the byte counter to the callback once a second until the player is released.
private suspend fun CoroutineScope.positionPolling(owner: FfmpegPlayer) {
    // Position and buffering fields are always zero; only bytesRead carries data, null when no
    // counter exists.
    while (isActive && !owner.isReleased) {
        owner.callback?.invoke(
            owner.clientIdentity,
            PlaybackEvent(
                PlaybackStatus(positionMs = 0L, bufferedMs = 0L, playing = false, buffering = false),
                PlaybackStats(bytesRead = owner.sourceByteCounter?.totalBytes?.get()),
            ),
        )
        // Cancellable, so cancelling the scope also ends the loop.
        delay(1000L)
    }
}
