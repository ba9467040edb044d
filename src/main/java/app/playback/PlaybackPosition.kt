package app.playback

/** A position in the media, in microseconds. */
class PlaybackPosition(val us: Long)
