package dev.beltezo.yl_player_android

import channel.PlayerRequest

private suspend fun submitRequest(
    session: Player,
    request: PlayerRequest,
) {
    session.submit(request)
}

private suspend fun runRequest(
    session: Player,
    request: PlayerRequest,
) {
    // Release state is checked through the passed callback, not once before the call.
    session.runOperation(
        request.payload,
        { it },
        { session.checkNotReleased() },
        { },
        { it },
        false,
    )
}
