/*
 * Runs PlayerTask 12 or 13 under the controller's lock; only kind 0 returns the task's result,
 * others give Unit.
 */
package dev.beltezo.yl_player_android

private class ActionJob(
    private val kind: Int,
    private val controller: PlayerImpl,
) {
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> controller.withLock(PlayerTask(12, controller))
        else -> {
            controller.withLock(PlayerTask(13, controller))
            Unit
        }
    }
}
