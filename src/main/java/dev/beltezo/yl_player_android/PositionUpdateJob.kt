package dev.beltezo.yl_player_android

import app.channel.SpeedCommand

private class PositionUpdateJob(
    private val settings: SpeedCommand,
) {
    suspend operator fun invoke(scope: PlaybackEngine) {
        // Forwards the command's speed unchanged; no range check is done here.
        scope.setPlaybackSpeed(settings.speed)
    }
}
