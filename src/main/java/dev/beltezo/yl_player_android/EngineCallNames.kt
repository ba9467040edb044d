package dev.beltezo.yl_player_android

import app.channel.VideoConstraints
import kotlinx.coroutines.Deferred

// The names PlaybackEngine.java gives the engine's members, as the session jobs call them
// (PlaybackResumeJob.kt, SessionUpdateCoroutine.kt, ReleaseLeaseCoroutine.kt, SessionLifecycleJob.kt,
// AttemptRetryCoroutine.kt, ...), handed on to [PlaybackEngine]'s. Paired by signature and default
// (query/seekToPosition, close/handleRequest, ...) and, for the
// commands without arguments, by the PlayerTask kind each PlayerImpl member runs: 8 transient focus
// loss, 0 live edge, 4 pause, 2 play, 9 foreground.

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
 * Selects an audio track: the id is an audio track's (PlaybackController.overrideUrl is the
 * restore point's selectedAudioTrack, StringKeyedCoroutine passes an audio TrackCommand's key).
 */
suspend fun PlaybackEngine.requestAuthToken(token: String) = selectAudioTrack(token)

/**
 * Selects a video track (StringKeyedLookupCoroutine passes a VideoTrackCommand's key): the engine's
 * selectSubtitleTrack, which PlayerImpl runs as SelectSourceTask's video override.
 */
suspend fun PlaybackEngine.sendCommand(key: String) = selectSubtitleTrack(key)

fun PlaybackEngine.reset() = activate()

/** Transient focus loss: pause, keeping the resources. */
suspend fun PlaybackEngine.runAction() = replay()

/** Back to the live edge. */
suspend fun PlaybackEngine.getPosition() = start()


/** Back in the foreground. */
suspend fun PlaybackEngine.applyAudioAttributes() = play()

// The two left over, paired by elimination: the output watcher is bound again after a lease is
// taken back (SessionUpdateCoroutine.kt), and the state synced before a stored failure is rethrown
// (ShutdownTask.kt).
suspend fun PlaybackEngine.pollEvents() = bindOutputWatcher()

suspend fun PlaybackEngine.fetchInitialState() = syncState()

/** Back to the live edge (the seekToLiveEdge channel, [PlaybackSession.seekToLiveEdge]). */
suspend fun PlaybackEngine.seekToLiveEdge() = start()

// The lease code's name for the one boolean query without a default, paired by signature: an engine
// with a video output to keep is activated interactively (ParticipantManager.launchParticipant).
fun PlaybackEngine.isReleased(): Boolean = isPlayable()

/** The engine's release, which CleanupSessionCoroutine2.kt joins (repeat calls give the same deferred). */
val PlaybackEngine.stateFlow: Deferred<Unit> get() = release()

/** The output the engine renders to, if it reports one (SourceCollector.kt). */
fun PlaybackEngine.getDrmInfo(): OutputIdentity? = outputInfo()

/** The holder's current output identity (SourceCollector.kt). */
fun SurfaceTextureHolder.current(): OutputIdentity = currentIdentity()
