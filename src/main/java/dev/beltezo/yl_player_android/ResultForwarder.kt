package dev.beltezo.yl_player_android

private suspend fun forwardResult(
    onResult: (Result<Unit>) -> Unit,
    block: suspend () -> Unit,
) {
    // Any failure from block, cancellation included, is passed to onResult instead of being thrown.
    onResult(runCatching { block() })
}
