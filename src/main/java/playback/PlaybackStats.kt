package playback

/** The byte count of a position report (PositionPollingCoroutine); null when the source counts none. */
class PlaybackStats(val bytesRead: Long?)
