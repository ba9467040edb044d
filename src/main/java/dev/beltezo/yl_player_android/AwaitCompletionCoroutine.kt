package dev.beltezo.yl_player_android

import kotlinx.coroutines.Job

private suspend fun awaitCompletion(scope: Job) {
    // Suspends until the job and its children complete; never cancels it.
    scope.join()
}
