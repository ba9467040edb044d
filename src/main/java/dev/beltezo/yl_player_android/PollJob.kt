/*
 * Wraps a suspending action so that invoking the job runs it once.
 */
package dev.beltezo.yl_player_android

private class PollJob(
    private val action: suspend () -> Unit,
) {
    suspend operator fun invoke() {
        action()
    }
}
