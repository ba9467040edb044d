/*
 * Waits for a job and wraps any thrown error in a Result.
 */
package dev.beltezo.yl_player_android

import kotlinx.coroutines.Job

internal class ScopeRunJob(
    private val source: Job,
)
{
    suspend fun run(): Result<Unit> = runCatching { source.join() }
}
