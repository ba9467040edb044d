/*
 * Hands a SessionCommand to the PlaybackSession, either by playing it or by running it as an
 * operation with its sessionId.
 */
package dev.beltezo.yl_player_android

import app.channel.SessionCommand

private suspend fun submitRequest(
    session: PlaybackSession,
    request: SessionCommand,
) {
    session.play(request)
}

private suspend fun runRequest(
    session: PlaybackSession,
    request: SessionCommand,
) {
    session.runOperation(
        request.sessionId,
        { it },
        { session.checkNotReleased() },
        { },
        { it },
        false,
    )
}
