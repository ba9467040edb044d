package dev.beltezo.yl_player_android

class SelectVideoTrackCoroutine(private val command: VideoTrackCommand) {
    /**
     * Only the command's trackId is sent; the rest of the command is unused.
     */
    suspend operator fun PlaybackEngine.invoke() {
        selectVideoTrack(command.trackId)
    }
}
