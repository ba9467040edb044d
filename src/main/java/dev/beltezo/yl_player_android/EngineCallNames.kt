package dev.beltezo.yl_player_android

import app.channel.VideoConstraints

// The names the session jobs call the engine's members by (ReleaseLeaseCoroutine.kt,
// SessionLifecycleJob.kt, TrimMemoryJob.kt, ...), handed on to [PlaybackEngine]'s.

suspend fun PlaybackEngine.setPlaybackSpeed(speed: Double) = setSpeed(speed)

suspend fun PlaybackEngine.selectTrack(index: Int) = selectVariant(index)

suspend fun PlaybackEngine.prepareSource(constraints: VideoConstraints) = applySettings(constraints)

suspend fun PlaybackEngine.skipTo(position: Long) = seekTo(position)

/**
 * Stops playback and hands back where it stood: the engine answers close with its restore point
 * (SourceCollector.kt keeps it for the next launch; handleRequest drops it).
 */
suspend fun PlaybackEngine.stopPlayback(): EngineRestorePoint = close() as EngineRestorePoint

/** Stops the engine; the result is dropped. */
suspend fun PlaybackEngine.handleRequest() {
    close()
}

suspend fun PlaybackEngine.updateRoute(route: SurfaceTextureHolder) = prepare(route)

suspend fun PlaybackEngine.applyConfig(restorePoint: EngineRestorePoint, holder: SurfaceTextureHolder) =
    restore(restorePoint, holder)

/**
 * Selects a video track (StringKeyedLookupCoroutine passes a VideoTrackCommand's key): the engine's
 * selectSubtitleTrack, which PlayerImpl runs as SelectSourceTask's video override.
 */
suspend fun PlaybackEngine.sendCommand(key: String) = selectSubtitleTrack(key)

fun PlaybackEngine.reset() = activate()

// The state synced before a stored failure is rethrown (ShutdownTask.kt).
suspend fun PlaybackEngine.fetchInitialState() = syncState()

/** Back to the live edge (the seekToLiveEdge channel, [PlaybackSession.seekToLiveEdge]). */
suspend fun PlaybackEngine.seekToLiveEdge() = start()

// The lease code's name for isPlayable: an engine with a video output to keep is activated
// interactively (ParticipantManager.launchParticipant).
fun PlaybackEngine.isReleased(): Boolean = isPlayable()

/** The holder's current output identity (SourceCollector.kt). */
fun SurfaceTextureHolder.current(): OutputIdentity = currentIdentity()
