/*
 * Suspends until the given job finishes by joining it.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.Job

private suspend fun awaitCompletion(job: Job) {
    job.join()
}
