/*
 * A suspend block that captures a bridge, a command and a kind, and on invoke sends the command to
 * the bridge's session. The session is read from the bridge when the block runs, not when it is
 * built, so a session swapped in between is the one that gets the command.
 */
package dev.beltezo.yl_player_android

import app.channel.SessionCommand
import kotlin.coroutines.Continuation

/**
 * The block a bridge runs for a session command (playCall and pauseCall): kind 0 plays, any other
 * kind pauses, in the order of the play and pause channels. The continuation argument is the unused
 * slot of the suspend block's constructor.
 */
class StartupCommandTask(
    val bridge: PlayerBridge,
    val command: SessionCommand,
    continuation: Continuation<*>?,
    val kind: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> bridge.session.play(command)
            else -> bridge.session.pause(command)
        }
    }
}
