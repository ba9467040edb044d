package dev.beltezo.yl_player_android

private suspend fun forwardResult(
    first: (Result<Unit>) -> Unit,
    second: suspend () -> Unit,
) {
    // Any failure from second, cancellation included, is passed to first instead of being thrown.
    first(runCatching { second() })
}
