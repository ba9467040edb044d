/*
 * A stateless holder of one extension operator; invoking it on a PlaybackEngine suspends until
 * that engine's start returns.
 */
package dev.beltezo.yl_player_android

class StartCoroutine {
    /**
     * Called with a PlaybackEngine receiver; it starts the engine.
     */
    suspend operator fun PlaybackEngine.invoke() {
        start()
    }
}
