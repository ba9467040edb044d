package dev.beltezo.yl_player_android

// Names PlayerImpl.kt uses for its dispatch classes and values, which exist under these other
// names (matched by constructor and by what each kind runs).
typealias PlayerAction = PlayerTask
typealias TextAction = SelectSourceTask
typealias ValueAction = VolumeAction
typealias TimeAction = PlayerTask2
typealias QueryAction = SwitchModeTask
typealias IndexAction = UiVisibilityTask
typealias StartRequest = EngineRestorePoint
typealias OutputInfo = OutputIdentity
typealias YlVideoOutput = SurfaceTextureHolder
typealias ResultHolder = BufferPolicyHolder

/** The audio track a restore point selects again. */
val EngineRestorePoint.selectedTrackId: String? get() = selectedAudioTrack

/** The source's URL (its locator). */
val app.channel.SourceMessage.url: String get() = locator

/** The identity of the output's current generation. */
fun SurfaceTextureHolder.info(): OutputIdentity = snapshot()

/** Whether the engine was activated (PlayerImpl.activate). */
class ActivationState {
    var activated = false
}
