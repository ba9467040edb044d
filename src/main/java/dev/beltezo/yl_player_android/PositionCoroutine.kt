package dev.beltezo.yl_player_android

class PositionCoroutine {
    /**
     * Called with a PlayerBridge2 receiver; the position is read and discarded.
     */
    suspend operator fun PlayerBridge2.invoke() {
        start()
    }
}
