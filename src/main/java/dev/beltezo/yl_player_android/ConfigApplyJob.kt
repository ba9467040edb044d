package dev.beltezo.yl_player_android

import app.channel.VideoConstraintsCommand

private class ConfigApplyJob(
    private val source: VideoConstraintsCommand,
) {
    suspend operator fun invoke(player: PlaybackEngine) {
        // Passes the constraints straight to applySettings with no checks here.
        player.applySettings(source.constraints)
    }
}
