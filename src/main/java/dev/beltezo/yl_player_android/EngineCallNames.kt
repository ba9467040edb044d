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
 * (SourceCollector.kt keeps it for the next launch).
 */
suspend fun PlaybackEngine.stopPlayback(): EngineRestorePoint = close() as EngineRestorePoint

// The state synced before a stored failure is rethrown (ShutdownTask.kt).
suspend fun PlaybackEngine.fetchInitialState() = syncState()

/** Back to the live edge (the seekToLiveEdge channel, [PlaybackSession.seekToLiveEdge]). */
suspend fun PlaybackEngine.seekToLiveEdge() = start()

/** The holder's current output identity (SourceCollector.kt). */
fun SurfaceTextureHolder.current(): OutputIdentity = currentIdentity()
