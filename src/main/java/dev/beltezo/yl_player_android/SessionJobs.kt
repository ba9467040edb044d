package dev.beltezo.yl_player_android

/**
 * [PlaybackSession.runEngineCommand] under the name StartupTask.kt uses: [sequenceOf] picks the
 * controller whose general command tickets ([PlaybackController.commands]) number the command.
 */
suspend fun PlaybackSession.runOperation(
    sessionId: String,
    sequenceOf: (PlaybackController) -> PlaybackController,
    validate: () -> Unit,
    action: suspend (PlaybackController) -> Unit,
    applyDeferred: (PlaybackController) -> Unit,
    strict: Boolean,
) = runEngineCommand(sessionId, { sequenceOf(it).commands }, validate, action, applyDeferred, strict)
