/*
 * Holds one speed command and, when called with an engine, suspends on that engine's setSpeed with
 * the command's speed.
 */
package dev.beltezo.yl_player_android

import app.channel.SpeedCommand

private class SpeedUpdateJob(
    private val command: SpeedCommand,
) {
    suspend operator fun invoke(engine: PlaybackEngine) {
        // Forwards the command's speed unchanged; no range check is done here.
        engine.setSpeed(command.speed)
    }
}
