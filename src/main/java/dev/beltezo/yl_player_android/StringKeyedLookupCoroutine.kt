package dev.beltezo.yl_player_android

class StringKeyedLookupCoroutine(private val command: VideoTrackCommand) {
    /**
     * Only the command key is sent; the rest of the command is unused.
     */
    suspend operator fun PlaybackEngine.invoke() {
        selectSubtitleTrack(command.key)
    }
}
