package dev.beltezo.yl_player_android

class SelectAudioTrackCoroutine(private val command: TrackCommand) {
    /**
     * Only the command's trackId is passed on; the rest of the command is unused.
     */
    suspend operator fun PlaybackEngine.invoke() {
        selectAudioTrack(command.trackId)
    }
}
