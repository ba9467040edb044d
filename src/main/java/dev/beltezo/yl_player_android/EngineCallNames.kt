package dev.beltezo.yl_player_android

import app.channel.VideoConstraints

// The names PlayerBridge2.java gives the engine's members, as the session jobs call them
// (PlaybackResumeJob.kt, SessionUpdateCoroutine.kt, ReleaseLeaseCoroutine.kt, SessionLifecycleJob.kt,
// AttemptRetryCoroutine.kt, ...), handed on to [PlaybackEngine]'s. Paired by signature and default
// (query/seekToPosition, selectSubtitleTrack/requestAuthToken, close/handleRequest, ...) and, for the
// commands without arguments, by the PlayerAction kind each PlayerImpl member runs: 8 transient focus
// loss, 0 live edge, 4 pause, 2 play, 9 foreground.

suspend fun PlaybackEngine.setPlaybackSpeed(speed: Double) = setSpeed(speed)

suspend fun PlaybackEngine.selectTrack(index: Int) = selectVariant(index)

suspend fun PlaybackEngine.prepareSource(constraints: VideoConstraints) = applySettings(constraints)

suspend fun PlaybackEngine.skipTo(position: Long) = seekTo(position)

suspend fun PlaybackEngine.stopPlayback() = stop()

/** Stops the engine; the result is dropped. */
suspend fun PlaybackEngine.handleRequest() {
    close()
}

suspend fun PlaybackEngine.updateRoute(route: SurfaceTextureHolder) = prepare(route)

suspend fun PlaybackEngine.applyConfig(restorePoint: EngineRestorePoint, holder: SurfaceTextureHolder) =
    restore(restorePoint, holder)

suspend fun PlaybackEngine.requestAuthToken(token: String) = selectSubtitleTrack(token)

fun PlaybackEngine.reset() = activate()

/** Transient focus loss: pause, keeping the resources. */
suspend fun PlaybackEngine.runAction() = replay()

/** Back to the live edge. */
suspend fun PlaybackEngine.getPosition() = start()

suspend fun PlaybackEngine.awaitReady() = reload()

suspend fun PlaybackEngine.getDuration() = refresh()

/** Back in the foreground. */
suspend fun PlaybackEngine.applyAudioAttributes() = play()

// The two left over, paired by elimination: the output watcher is bound again after a lease is
// taken back (SessionUpdateCoroutine.kt), and the state synced before a stored failure is rethrown
// (ShutdownTask.kt).
suspend fun PlaybackEngine.pollEvents() = bindOutputWatcher()

suspend fun PlaybackEngine.fetchInitialState() = syncState()
