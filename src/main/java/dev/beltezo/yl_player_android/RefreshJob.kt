package dev.beltezo.yl_player_android

private class RefreshJob(
    private val controller: PlayerImpl,
) {
    /**
     * Runs PlayerTask 11 through the controller's lock and returns its result.
     */
    suspend operator fun invoke() = controller.withLock(PlayerTask(11, controller))

    companion object {
        /** Runs the job to its end on the calling thread, as VideoSurfaceController does. */
        @JvmStatic
        fun runBlocking(controller: PlayerImpl): Any? = kotlinx.coroutines.runBlocking { RefreshJob(controller)() }
    }
}
