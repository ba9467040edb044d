/*
 * Gives PlaybackSession its helper types and extension members for command tickets, the background
 * pause, audio focus, building engines for a load, routing engine events and committing a load. A
 * load waits on pendingRelease. It then tears down the old controller and engine with stopSession,
 * and builds its engine with createEngine, adding drmSessionManager and drmSessionInfo for a
 * protected source. While the load runs, onEngineEvent keeps the loading engine's events in the
 * session's pending fields and queue, and commitSession replays them once the session is active.
 * FocusParticipant changes the session's focus fields and bumps focusGeneration before each
 * PlaybackStartJob, so every job carries the version of the change that launched it.
 */
package dev.beltezo.yl_player_android

import app.channel.LoadOptionsMessage
import app.channel.LoadRequest
import app.channel.PlayerOptionsMessage
import channel.SessionQuery
import channel.SessionQueryResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The small parts PlaybackSession (PlaybackSession.kt) keeps, and the names it reads the Pigeon
// messages, the prepared session and its controller by.

/** The background pause of [identity] on [engine]; [PlaybackSession.enterBackground] starts it. */
class BackgroundTask(val identity: YlSessionIdentity, val engine: PlaybackController, val job: Deferred<Unit>)

/**
 * Tickets of one kind of engine command: [issued] is the last handed out, [applied] the last that
 * took effect ([PlaybackSession.runEngineCommand], [PlaybackSession.seek]).
 */
class CommandSequence {
    /**
     * Starts at 0, meaning no ticket of this kind has been handed out yet.
     */
    var issued = 0L
    /**
     * Starts at 0, meaning no command of this kind has taken effect yet.
     */
    var applied = 0L
}

/** A seek waiting for the player to report back. */
class SeekTicket(val ticket: Long, val position: Long)

// The controller is the session's engine handle (PlaybackSession.engine = currentHandle): commands
// that can't reach the player now are kept in its overrides, which its next launch applies.

var PlaybackController.speed: Double
    get() = playbackRate ?: 1.0
    set(value) { playbackRate = value }

/**
 * Hides the player for the background (PlayerTask kind 7, UI_HIDDEN). It runs on the session's
 * engineScope, which release does not cancel, so the pause finishes even then.
 */
fun PlaybackController.pauseForBackground(): Job = player.engineScope.launch { session.engine.pause() }

/** Lets [engine]'s lease go once [job] has completed. */
fun ParticipantManager.releaseWhenDone(engine: PlaybackController, job: Job) {
    // invokeOnCompletion fires on normal completion, failure and cancellation alike, and at once
    // if job has already completed, so the lease is always let go after the pause ends.
    job.invokeOnCompletion { release(engine) }
}

/** Whether [source] can play here with [config] under [policy] (kind 14). */
fun app.media.bridge.MultiCallback.assess(
    source: app.channel.SourceMessage,
    config: LoadOptionsMessage,
    policy: app.channel.DecoderPolicy,
): app.channel.AssessmentReply = app.media.bridge.MultiCallback.decideCompatibility(this, source, config, policy)

// What PlaybackSession.acquireFocus does through the audio focus manager. Its generation is the
// registration token: a change or noisy event carrying an older token is dropped.

/** A platform focus change for the registration [token], mapped and posted as AudioFocusChangeListener does. */
fun AudioFocusManager.onFocusChange(token: Long, change: Int) =
    AudioFocusChangeListener(platform, CallbackAction(token, this)).onAudioFocusChange(change)

/** The output became noisy (headphones out): the participants hear NOISY, if [token] is current. */
fun AudioFocusManager.onBecomingNoisy(token: Long) {
    // NOISY takes the same route as a focus change, and FocusParticipant handles it exactly like
    // LOSS.
    CallbackAction(token, this).invoke(AudioFocusChange.NOISY)
}

/**
 * Passes error straight to errorHandler; no focus state is changed.
 */
fun AudioFocusManager.report(error: Throwable) {
    errorHandler.invoke(error)
}

/** The last participant left: the shared focus is given back. */
fun AudioFocusManager.abandon() {
    // active is cleared before release runs, so anything release triggers already sees the manager
    // as inactive.
    active = false
    release()
}

/** Hands platform focus changes to [onFocusChange]. */
class FocusChangeListener(val handle: audio.AudioFocusPlatform, val onFocusChange: (Int) -> Unit) : android.media.AudioManager.OnAudioFocusChangeListener {
    /**
     * Passes the platform's int focus code on unmapped.
     */
    override fun onAudioFocusChange(focusChange: Int) = onFocusChange(focusChange)
}

/**
 * A session's place among the focus participants (AudioFocusManager.participants): it applies each
 * focus change to the session and launches the start job for it. AudioFocusListener.java does the
 * same from Java, but reads the session's members as fields, which the Kotlin session doesn't have.
 */
class FocusParticipant(val session: PlaybackSession) {
    /**
     * Applies focusChange to the session's focus fields, then launches one PlaybackStartJob tagged
     * with a fresh version. Example: with focusGeneration at 4, not suspended, a DUCK sets
     * focusVolumeScale to 0.2 and focusGeneration to 5. It then launches a job carrying version 5
     * and wasStalled false.
     */
    fun handleFocusChange(focusChange: AudioFocusChange) {
        // An ignored change touches nothing and launches no job.
        if (session.released || !session.managesAudioFocus) {
            return
        }
        // With no prepared session nothing owns the focus, so the change is dropped without
        // bumping the generation.
        val ownerIdentity = session.prepared?.identity ?: return
        // Read before the change, so the job receives the stall state from before it.
        val wasStalled = session.focusSuspended
        when (focusChange) {
            // GAIN restores full volume and lifts a transient suspension.
            AudioFocusChange.GAIN -> {
                session.focusVolumeScale = 1.0
                session.focusSuspended = false
            }
            // A transient loss suspends playback. The scale goes back to 1.0 in case a DUCK came
            // before it.
            AudioFocusChange.LOSS_TRANSIENT -> {
                session.focusSuspended = true
                session.focusVolumeScale = 1.0
            }
            // DUCK only lowers the scale; focusSuspended keeps its value.
            AudioFocusChange.DUCK -> session.focusVolumeScale = 0.2
            // A permanent loss or a noisy output drops the wish to play. Suspension and ducking
            // are cleared, and wantsPlay and the handle's requestedFlag both go false.
            AudioFocusChange.LOSS, AudioFocusChange.NOISY -> {
                session.focusSuspended = false
                session.focusVolumeScale = 1.0
                session.wantsPlay = false
                session.currentHandle?.requestedFlag = false
                // Only this session's autoplay is cancelled; an autoplay recorded for another
                // identity stays.
                if (session.autoplayIdentity == ownerIdentity) {
                    session.autoplayIdentity = null
                }
                // A session that never started records no resume intent.
                if (session.started) {
                    session.resumeIntent = Pair(ownerIdentity, false)
                }
            }
        }
        // Every applied change gets the next version, which the launched job carries.
        val version = session.focusGeneration + 1L
        session.focusGeneration = version
        // Launched on commandScope rather than run inline, so each applied change has its own job,
        // and several can be in flight at once, told apart by version.
        session.commandScope.launch { PlaybackStartJob(session, ownerIdentity, version, focusChange, wasStalled).run() }
    }
}

/** Asks [current]'s engine [request] while the load [generation] is still current. */
suspend fun PlaybackController.query(
    current: PreparedSession,
    request: SessionQuery,
    generation: Long,
): SessionQueryResult {
    // The generation is checked before the engine is touched.
    player.ensureLoadCurrent(generation)
    val value = current.engine.query(request.kind, request.value)
    // The engine's answer is wrapped with the request's requestId so the caller can match the
    // reply to its request.
    return SessionQueryResult(request.requestId, value)
}

/** A lease was asked for this controller and not yet granted (SessionUpdateCoroutine.kt). */
val PlaybackController.participantRequested: Boolean get() = player.leases.pendingParticipant === this

/** This controller, while it is the lease manager's current participant. */
val PlaybackController.participant: PlaybackController? get() = takeIf { player.leases.currentParticipant === it }

// ── The load (SessionLoadCoroutine.kt) ──

/** The background pause a load waits for before it stops the old session; a completed job when none runs. */
val PlaybackSession.pendingRelease: Job get() = backgroundTask?.job ?: kotlinx.coroutines.CompletableDeferred(Unit)

/**
 * Stops the session [identity] that [handle] prepared, before a new load replaces it: the
 * controller gives up focus and its lease, and the old engine is released.
 */
suspend fun PlaybackSession.stopSession(identity: YlSessionIdentity, handle: PlaybackController) {
    // The controller is released and its lease returned first, whether or not identity still
    // matches the prepared session.
    handle.release()
    leases.release(handle)
    // Its lease and engine are let go here, so the new load has no handle to take over.
    if (currentHandle === handle) currentHandle = null
    // If prepared is null or belongs to another identity, only the controller and lease are let
    // go; no engine is released.
    val old = prepared?.takeIf { it.identity == identity } ?: return
    // Removed from engines before the release is awaited, so nothing that looks it up during the
    // wait finds it.
    engines.remove(old.engine)
    // join suspends until the engine's release job finishes, so the caller continues only once the
    // old engine is gone.
    old.engine.release().join()
}

/** A load that failed before its commit lets its engine go. */
suspend fun PlaybackSession.discardSession(session: PreparedSession) {
    // Same order as stopSession: out of engines first, then released and awaited. The controller,
    // lease and prepared are untouched because the load never committed.
    engines.remove(session.engine)
    session.engine.release().join()
}

/** The host the player was built from: the application context and the sessions' dispatcher. */
val playback.SessionMeasurement.environment: SessionIdFactory get() = host as SessionIdFactory

/** The player's options (what the player factory received with the create request). */
val playback.SessionMeasurement.playerOptions: PlayerOptionsMessage get() = options as PlayerOptionsMessage

/**
 * The engine for a load: the Media3 engine (every assessment names MEDIA3; the switch to the
 * managed fallback is announced later, PlaybackSessionTracker.onFallback), with the load's DRM
 * session manager when its source is protected.
 */
fun playback.SessionMeasurement.createEngine(
    identity: YlSessionIdentity,
    source: app.channel.SourceMessage,
    options: LoadOptionsMessage,
    drm: DrmSessionManager? = null,
    output: DrmSessionInfo? = null,
): PlaybackEngine = PlayerImpl(environment.context, identity, source, options, playerOptions, environment.dispatcher, output, drmSessionManager = drm)

/**
 * The protected output of a load whose source has `drm` (a Media3 session with DRM takes no app
 * surface): this player's texture, leased to the load's session in the player's registry, the load's
 * serial as its revision. Null for a clear source.
 */
fun PlaybackSession.drmSessionInfo(identity: YlSessionIdentity, source: app.channel.SourceMessage): DrmSessionInfo? =
    source.drm?.let { DrmSessionInfo(DrmOutputConfig(identity.sessionId, sessionId, videoOutput.textureEntry.id(), loadCounter), drmLeases) }

/**
 * The DRM session manager of a load whose source has `drm`: the source's licence timeout and
 * scheme (cbcs or cenc), its key requests exchanged with Dart by the player's DRM coordinator for
 * this load. The sessions are for this player's output (its texture, the texture's generation)
 * under the load's session id; the licence settings DrmSession checks are the source's: its URL
 * and, when it manages its network, its limits (else 8 s connect, 15 s read, 0.5 s between tries).
 * Null for a clear source; a load reaches here only once drmUnavailableReason has let it through,
 * so the player has its coordinator.
 */
fun PlaybackSession.drmSessionManager(identity: YlSessionIdentity, source: app.channel.SourceMessage): DrmSessionManager? {
    // A clear source gets no manager.
    val drm = source.drm ?: return null
    // Without a DRM service the result is also null, even for a protected source.
    val service = drmService ?: return null
    // Only a MANAGED network policy supplies limits; any other kind, or none, falls back to the
    // defaults below.
    val limits = source.networkPolicy?.takeIf { it.kind == app.channel.NetworkPolicyKind.MANAGED }
    // The surface pairs this player's sessionId, texture id and current output generation with the
    // load's session id.
    val surface = app.channel.ProtectedSurfaceMessage(sessionId, videoOutput.textureEntry.id(), videoOutput.generation.value, identity.sessionId)
    // Example: a MANAGED policy with connectTimeoutMs 5000 and no read or retry values gives 5000,
    // 15000 and 500.
    val provider = DrmSessionConfig(sessionId, surface, source.locator, limits?.connectTimeoutMs ?: 8000L,
        limits?.readTimeoutMs ?: 15000L, limits?.minRetryDelayMs ?: 500L)
    // loadRequestId tags the key requests with this load. The event dispatcher is a new empty one,
    // so no DRM event listener is added here.
    return DrmSessionManager(MediaDrmCallback(provider, service, identity.loadRequestId), drm.cbcs, drm.timeoutMs,
        androidx.media3.exoplayer.drm.DrmSessionEventListener.EventDispatcher())
}

/**
 * An engine event for [eventIdentity]'s session: the committed session's go to the tracker at once;
 * the loading session's are kept until its commit; others are dropped.
 */
fun PlaybackSession.onEngineEvent(eventIdentity: Any?, event: Any?) {
    // A released session, or an event with no identity, is ignored.
    if (released || eventIdentity == null) {
        return
    }
    // Checked before currentIdentity, so an event of the committed session reaches the tracker
    // even when it is also the current identity.
    if (eventIdentity == prepared?.identity) {
        // Event types not listed fall through with no effect.
        when (event) {
            is FrameReadyEvent -> errorReporter.applySnapshot(event.snapshot)
            is FirstFrameEvent -> errorReporter.onOutputRendered(event.output, event.occurredAtMs)
            is VideoFrameEvent -> errorReporter.onOutputRendered(event.output as OutputIdentity, event.renderTimeMs)
            is RetryEvent -> errorReporter.onTrackEvent(event)
            is FallbackEvent -> errorReporter.onFallback(event)
            is FailureEvent -> errorReporter.fail(event.kind.error, event.error)
            // The FFmpeg engine's failure (FfmpegPlayer.fail), reported once.
            is ErrorEvent -> errorReporter.fail(event.code, event.error)
        }
    } else if (eventIdentity == currentIdentity) {
        // Only the latest snapshot, first frame and fallback are kept, each overwriting the one
        // before, while retries are all queued in order. A VideoFrameEvent is kept as a
        // FirstFrameEvent with its render time. Failures of a loading engine are not kept.
        when (event) {
            is FrameReadyEvent -> pendingSnapshot = event.snapshot
            is FirstFrameEvent -> pendingFirstFrame = event
            is VideoFrameEvent -> pendingFirstFrame = FirstFrameEvent(event.output as OutputIdentity, event.renderTimeMs)
            is RetryEvent -> queue.add(event)
            is FallbackEvent -> pendingFallback = event
        }
    }
}

/**
 * Commits a load that holds its lease (MediaLoadAction.java's steps): [session] becomes the active
 * one, the tracker starts over in LOADING for [identity], the loading engine's early events are
 * replayed, and the autoplay sync starts. [previous] (the session replaced) has its renderer started.
 */
fun PlaybackSession.commitSession(
    session: PreparedSession,
    request: LoadRequest,
    identity: YlSessionIdentity,
    engine: PlaybackEngine,
    generation: Long,
    previous: PreparedSession?,
) {
    // The active session is set before the queue is replayed, since the replay matches against it.
    prepared = session
    val tracker = errorReporter
    val autoPlay = request.options.autoPlay
    // wantsPlay follows the load's autoPlay option.
    wantsPlay = autoPlay
    // Bumped here, so focus jobs launched before this commit carry an older version than any
    // launched after it.
    focusGeneration += 1L
    // Without autoplay the focus is given back at once.
    if (!autoPlay) {
        releaseFocus()
    }
    // A resume intent belonged to the replaced session and is dropped.
    resumeIntent = null
    autoplayIdentity = if (autoPlay) identity else null
    // ready and failedIdentity start over for the new session.
    ready = false
    failedIdentity = null
    // Without an output of the engine's own, the surface's current output is the one reported.
    val output = engine.outputInfo() ?: videoOutput.snapshot()
    // The tracker's playback and render flags are reset before the LOADING state is published.
    tracker.hasStartedPlayback = false
    tracker.outputRendered = false
    tracker.lastOutput = output
    // The published state is a fresh initial state carrying the load's ids, LOADING status and
    // MEDIA3 as its candidate engine.
    val initial = tracker.createInitialState()
    tracker.updateState(
        app.channel.StateMessage.copyWith(
            initial, identity.loadRequestId, identity.sessionId, 0L, 0L, app.channel.PlayerStatus.LOADING, null, null, null,
            null, app.channel.CandidateEngine.MEDIA3, null, null, null, null, null, null, 65004,
        ),
    )
    // The queue is copied and cleared first; events of another session or generation are dropped.
    val retries = queue.toList()
    queue.clear()
    // The condition is checked again for each event. If the session is released, replaced or
    // reloaded during the replay, the remaining events are dropped.
    for (event in retries) {
        if (!released && prepared?.identity == identity && generation == this.loadGeneration) {
            tracker.onTrackEvent(event)
        }
    }
    // The buffered fallback, snapshot and first frame are taken and their fields cleared before
    // being handed on, so a later commit never replays them.
    val fallback = pendingFallback
    val snapshot = pendingSnapshot
    val firstFrame = pendingFirstFrame
    pendingFallback = null
    pendingSnapshot = null
    pendingFirstFrame = null
    // A null argument means nothing of that kind was buffered.
    launchClearSubscriptions(identity, generation, fallback, snapshot, firstFrame)
    // previous is null when no session was replaced, and then no renderer is started.
    if (previous != null) {
        startRenderer(previous.engine)
    }
}

// ── An engine pool: no Pigeon source message carries a pool request, so no load is pooled. ──

/** A source's request to be played from a pool of engines kept idle for [maxIdleMs]. */
class EnginePoolRequest(val exclusive: Boolean, val maxIdleMs: Long)

val app.channel.SourceMessage.pool: EnginePoolRequest? get() = null

/** The ids a pool hands out, used on the thread that made it. */
class EngineIdSequence {
    /**
     * The creating thread is captured once; threadCheck throws IllegalStateException when called
     * from any other.
     */
    private val owner = Thread.currentThread()
    var lastId = 0L

    fun threadCheck() = check(Thread.currentThread() === owner)
}

class EnginePool {
    val sequence = EngineIdSequence()
    /**
     * A LinkedHashMap keeps entries in insertion order. release removes by identity and does
     * nothing for an unknown one.
     */
    val entries = LinkedHashMap<YlSessionIdentity, PoolEntry>()

    fun release(identity: YlSessionIdentity) {
        entries.remove(identity)
    }
}

val PlaybackSession.enginePool: EnginePool? get() = null

/**
 * A plain class with no equals, so two keys with equal values are still different keys.
 */
class EngineKey(val instanceId: Long, val firstId: Long, val lastId: Long, val sessionId: String)

class PoolEntry(
    val key: EngineKey,
    val sequence: EngineIdSequence,
    val exclusive: Boolean,
    val maxIdleMs: Long,
    val onRelease: () -> Unit,
)

/** A pooled engine: the Media3 engine, kept in its pool's [entry] until that is released. */
fun DefaultPlaybackEngine(
    context: android.content.Context,
    identity: YlSessionIdentity,
    source: app.channel.SourceMessage,
    options: LoadOptionsMessage,
    playerOptions: PlayerOptionsMessage,
    dispatcher: kotlinx.coroutines.CoroutineDispatcher,
    entry: PoolEntry,
    drm: DrmSessionManager? = null,
    output: DrmSessionInfo? = null,
): PlaybackEngine = PlayerImpl(context, identity, source, options, playerOptions, dispatcher, output, drmSessionManager = drm)
