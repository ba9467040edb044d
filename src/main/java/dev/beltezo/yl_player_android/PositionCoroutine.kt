package dev.beltezo.yl_player_android

class PositionCoroutine {
    /**
     * Called with a PlaybackEngine receiver; the position is read and discarded.
     */
    suspend operator fun PlaybackEngine.invoke() {
        start()
    }
}
