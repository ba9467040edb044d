package dev.beltezo.yl_player_android

// The names the session jobs call the engine's members by (SourceCollector.kt, PlaybackSession.kt),
// handed on to [PlaybackEngine]'s.

/**
 * Stops playback and hands back where it stood: the engine answers close with its restore point
 * (SourceCollector.kt keeps it for the next launch).
 */
suspend fun PlaybackEngine.stopPlayback(): EngineRestorePoint = close() as EngineRestorePoint

/** Back to the live edge (the seekToLiveEdge channel, [PlaybackSession.seekToLiveEdge]). */
suspend fun PlaybackEngine.seekToLiveEdge() = start()
