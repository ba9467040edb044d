package dev.beltezo.yl_player_android

import android.content.Context
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.Player
import app.media.bridge.MultiCallback
import app.channel.LoadOptionsMessage
import app.channel.DecoderPolicy
import app.channel.VideoConstraints
import app.channel.PlayerOptionsMessage
import app.channel.LatencyMode
import app.channel.SourceKind
import app.channel.SourceMessage
import app.channel.StreamFormat
import kotlinx.coroutines.DisposableHandle
import hooks.LeaseHook
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import render.watchOutput
import hooks.SurfaceHook
import java.util.Locale

/**
 * Android-platform [PlaybackEngine] implementation.
 *
 * The [ExoPlayerSession] is created asynchronously on [sessionScope]; every player call is run on
 * the session's dispatcher through [runOnMain].
 */
class PlayerImpl(
    private val context: Context,
    @JvmField val identity: YlSessionIdentity,
    @JvmField val source: SourceMessage,
    private val config: LoadOptionsMessage,
    private val options: PlayerOptionsMessage,
    dispatcher: CoroutineDispatcher,
    private val sessionInfo: DrmSessionInfo? = null,
    @JvmField val decoderSession: ProvisionStore? = if (source.kind == SourceKind.NETWORK) ProvisionStore() else null,
    private val fallback: Boolean = false,
    /** The DRM session manager of a protected load, which the session's media source uses. */
    @JvmField val drmSessionManager: DrmSessionManager? = null,
) : PlaybackEngine {

    private var eventListener: ((Any?, Any?) -> Unit)? = null
    @JvmField var output: SurfaceTextureHolder? = null
    @JvmField var released = false
    private var gate: PlaybackGate? = null
    private var releaseDone: CompletableDeferred<Unit>? = null
    @JvmField var session: ExoPlayerSession? = null
    private var handle: DisposableHandle? = null

    private val ioScope = CoroutineScope(SupervisorJob() + dispatcher)
    private val sessionScope = CoroutineScope(SupervisorJob() + dispatcher)
    /** This player's port (MultiCallback kind 11), which an output's pipe binds to (RtmpSourceGuard). */
    @JvmField val port = MultiCallback(11, this)
    private val lease: DrmLease?

    init {
        val info = sessionInfo
        lease = if (info != null) {
            val drmConfig = info.drmConfig
            val clientId = drmConfig.clientId
            // A DRM session is only accepted for this client's own identity and for DASH sources;
            // anything else fails before a lease or player session exists.
            if (clientId != identity.sessionId || source.format != StreamFormat.DASH) {
                throw PlayerException(DecoderError.DRM_CONFIG_INVALID, null)
            }
            val registry = info.registry
            val onSurfaceChanged = SurfaceHook(9, this)
            val hook = LeaseHook(6, this)
            val latestRevisions = registry.latestRevisions
            val revision = drmConfig.revision
            // The registry is checked for its owning thread before its revision map and lease map
            // are read or written.
            registry.assertThread()
            val sessionId = drmConfig.sessionId
            // Only a well-formed config newer than the last one seen for its session gets a lease.
            if (sessionId >= 0L && drmConfig.keyId >= 0L && revision >= 0L && clientId.length != 0 &&
                revision > (latestRevisions[sessionId] ?: -1L)
            ) {
                // Recording the revision makes a repeat or older revision for this session stale:
                // with 3 stored, revision 3 is rejected and 4 is accepted.
                latestRevisions[sessionId] = revision
                val created = DrmLease(registry, drmConfig, onSurfaceChanged, hook)
                registry.leases[drmConfig] = created
                created
            } else {
                throw PlayerException(DecoderError.SESSION_STALE, null)
            }
        } else {
            null
        }
    }

    /**
     * The session's event thread, completed once SessionStarter has built the session on it.
     * Declared before [player], whose starter completes it.
     */
    @JvmField val eventRouter: CompletableDeferred<Worker> = CompletableDeferred()
    /**
     * Declared after the init block, so the session only starts once lease validation has passed;
     * a throw there means no session is started.
     */
    private val pendingSession: Deferred<ExoPlayerSession> = sessionScope.async(kotlinx.coroutines.Dispatchers.Default, block = SessionStarter(this))
    /**
     * A DRM session forces hardware decoding; otherwise the assess options win and the player
     * options fill in only when they give no policy.
     */
    @JvmField val policyHolder = BufferPolicyHolder(
        if (sessionInfo != null) DecoderPolicy.HARDWARE_REQUIRED else config.decoderPolicy ?: options.decoderPolicy
    )
    private val activation = ActivationState()
    private var playable = true
    private val seekable = true

    override suspend fun syncState() {
        val session = pendingSession.await()
        runOnMain(actions.PlayerAction(this, 5, session))
    }

    suspend fun attachOutput(output: SurfaceTextureHolder?) {
        val drm = lease
        // With a lease, the lease owns the surface and the output argument is not used.
        if (drm != null) {
            drm.registry.assertThread()
            if (!drm.closed) {
                drm.wantsSurface = true
                val binding = drm.surfaceBinding
                if (binding != null) {
                    val surface = binding.surface
                    if (surface != null) {
                        binding.attach(surface)
                    }
                }
            }
            return
        }
        val target = output as SurfaceTextureHolder
        var surface = target.surface
        // The surface is built once from the texture entry and cached on the output, so later
        // attachments reuse it.
        if (surface == null) {
            surface = Surface(target.textureEntry.surfaceTexture())
            target.surface = surface
        }
        val info = target.snapshot()
        this.output = target
        runOnMain(SurfaceAttachTask(this, surface, info, 0))
        val pipe = target.pipe
        if (pipe != null) {
            if (!pipe.closed) {
                val current = pipe.port
                // The pipe is only rebound and restarted when it points at a different port, so
                // attaching the same output twice leaves it running.
                if (current !== port) {
                    if (current != null) {
                        pipe.detach(current)
                    }
                    pipe.port = port
                    pipe.listener?.onPortChanged()
                    pipe.start()
                }
            }
        }
    }

    /**
     * Suspends until the session exists, so calls made before creation finishes wait instead of
     * failing.
     */
    suspend fun runOnMain(block: () -> Any?): Any? {
        val session = pendingSession.await()
        return withContext(session.dispatcher, MainThreadCall(session, block))
    }

    fun requireSession(): ExoPlayerSession = checkNotNull(session)

    override fun release(): Deferred<Unit> {
        // Repeat calls return the first call's deferred, so release work runs at most once.
        releaseDone?.let { return it }
        released = true
        lease?.close()
        eventListener = null
        // Only the IO scope is cancelled here; the release task still needs the main scope to run.
        ioScope.cancel()
        val done = CompletableDeferred<Unit>()
        releaseDone = done
        sessionScope.launch(block = ReleaseTask(this, done))
        return done
    }

    override suspend fun replay() {
        runOnMain(PlayerTask(8, this))
    }

    override suspend fun selectAudioTrack(id: String) {
        runOnMain(SelectSourceTask(this, id, 1))
    }

    override fun setEventListener(listener: ((Any?, Any?) -> Unit)?) {
        eventListener = listener
    }

    override suspend fun pause() {
        val drm = lease
        if (drm != null) {
            drm.registry.assertThread()
            drm.wantsSurface = false
            // The lease's surface is released before the player pauses; play reattaches it after
            // the player resumes.
            drm.attachSurface(null)
        }
        runOnMain(PlayerTask(7, this))
    }

    override suspend fun play() {
        runOnMain(PlayerTask(9, this))
        val drm = lease
        if (drm != null) {
            drm.registry.assertThread()
            if (!drm.closed) {
                drm.wantsSurface = true
                val binding = drm.surfaceBinding
                if (binding != null) {
                    val surface = binding.surface
                    if (surface != null) {
                        binding.attach(surface)
                    }
                }
            }
        }
    }

    override suspend fun query(kind: LatencyMode, value: Long): Any? =
        runOnMain(SwitchModeTask(this, kind, value))

    override fun drmConfig(): DrmOutputConfig? = sessionInfo?.drmConfig

    override suspend fun selectVideoTrack(id: String) {
        runOnMain(SelectSourceTask(this, id, 2))
    }

    override suspend fun restore(request: EngineRestorePoint, output: SurfaceTextureHolder?) {
        // The output is attached only after the session and gate are ready, and the saved track is
        // selected after that.
        val ready = runOnMain(actions.PlayerAction(this, 4, request)) as CompletableDeferred<*>
        ready.await()
        gate?.awaitReady()
        attachOutput(output)
        val trackId = request.selectedAudioTrack
        if (trackId != null) {
            runOnMain(SelectSourceTask(this, trackId, 0))
        }
    }

    override suspend fun setVolume(value: Double) {
        runOnMain(VolumeAction(this, value, 0))
    }

    override fun activate() {
        activation.activated = true
        val drm = lease
        if (drm != null) {
            val registry = drm.registry
            registry.assertThread()
            // Only one lease per DRM session is active; activating this one closes the others
            // first.
            if (!drm.closed && !drm.active) {
                // Close every other active lease on the same DRM session.
                val rivals = registry.leases.values.filter {
                    it !== drm && it.config.sessionId == drm.config.sessionId && it.active
                }
                for (rival in rivals.toList()) {
                    rival.close()
                }
                drm.active = true
            }
        }
    }

    override suspend fun applySettings(settings: VideoConstraints) {
        runOnMain(actions.PlayerAction(this, 6, settings))
    }

    override suspend fun close(): Any? {
        // The pipe is detached from this player's port before the player is closed.
        output?.pipe?.detach(port)
        val drm = lease
        if (drm != null) {
            drm.registry.assertThread()
            drm.wantsSurface = false
            drm.attachSurface(null)
        }
        return runOnMain(PlayerTask(5, this))
    }

    override suspend fun stop() {
        val drm = lease
        if (drm != null) {
            drm.registry.assertThread()
            drm.wantsSurface = false
            drm.attachSurface(null)
        }
        runOnMain(PlayerTask(3, this))
    }

    override suspend fun reload() {
        runOnMain(PlayerTask(4, this))
    }

    // The user's pause and play are kinds 4 (USER_PAUSE) and 2 (USER_PLAY); pause and play hide the
    // player and bring it back (kinds 7 and 9).
    override suspend fun userPause() = reload()

    override suspend fun userPlay() = refresh()

    override fun isSeekable(): Boolean = seekable

    override suspend fun prepare(output: SurfaceTextureHolder?) {
        val ready = runOnMain(PlayerTask(1, this)) as CompletableDeferred<*>
        val snapshot = ready.await() as TrackSnapshot
        gate?.awaitReady()
        val audio = snapshot.audioTracks
        val video = snapshot.videoTracks
        // An empty track list is not an error; a non-empty list fails only when no track in it can
        // be decoded.
        val videoUnsupported = video.isNotEmpty() && video.none { it.isDecodable }
        val audioUnsupported = audio.isNotEmpty() && audio.none { it.isDecodable }
        if (videoUnsupported || audioUnsupported) {
            throw PlayerException(DecoderError.DECODER_UNSUPPORTED, null)
        }
        // RTMP streams need at least one decodable video track.
        if (source.kind == SourceKind.NETWORK) {
            val schemes = setOf("rtmp", "rtmps")
            val scheme = source.locator.substringBefore(':').lowercase(Locale.ROOT)
            if (schemes.contains(scheme) && video.none { it.isDecodable }) {
                throw PlayerException(DecoderError.DECODER_UNAVAILABLE, null)
            }
        }
        // False only for audio-only media; with no tracks at all it stays true.
        playable = !(video.isEmpty() && audio.isNotEmpty())
        // A protected load is ready once its sessions have their keys: it fails with the licence's
        // error, or with the timeout when no licence came in time.
        drmSessionManager?.awaitLicense()
        attachOutput(output)
    }

    override suspend fun setSpeed(value: Double) {
        runOnMain(VolumeAction(this, value, 1))
    }

    override fun isPlayable(): Boolean = playable

    override suspend fun start() {
        runOnMain(PlayerTask(0, this))
    }

    override suspend fun bindOutputWatcher() {
        val target = output
        // A watcher is only installed when the output has no pipe yet.
        if (target != null && target.pipe == null) {
            watchOutput(target, OutputHook(this, 0), OutputHook(this, 1), OutputCleanup(this, 0))
        }
    }

    override suspend fun seekTo(position: Long) {
        runOnMain(TokenTask(this, position, 1))
    }

    override fun outputInfo(): OutputIdentity? {
        val drm = lease
        if (drm != null) {
            return OutputIdentity(drm.texture, true)
        }
        return null
    }

    override suspend fun refresh() {
        runOnMain(PlayerTask(2, this))
    }

    override suspend fun selectVariant(index: Int) {
        runOnMain(TrimMemoryTask(index, this))
    }

    /** [runOnMain] under the name the surface and release jobs use (RefreshJob, ActionJob, ...). */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> withLock(block: () -> T): T = runOnMain(block) as T

    /** The engine's event listener. */
    val listener: ((Any?, Any?) -> Unit)? get() = eventListener

    /**
     * [runOnMain] for the Java attach path (MultiCallback.attachSurface), which holds no coroutine:
     * the block is queued onto the session's thread and Unit is answered at once.
     */
    fun runOnPlayerContext(block: () -> Any?, caller: VideoSurfaceSetupCoroutine): Any? {
        sessionScope.launch { runOnMain(block) }
        return Unit
    }

    // The names this player's continuations (PlayerInitialStateContinuation, UpdateRouteContinuation) resume.

    suspend fun fetchInitialState() = syncState()

    suspend fun updateRoute(route: SurfaceTextureHolder?) = prepare(route)

    /**
     * A placeholder output this player holds while it has no session; a dispose without a session
     * (PlayerTask 10) releases it. Nothing hands the player one yet.
     */
    @JvmField var pendingCommand: render.PlaceholderOutput? = null

    // What SessionStarter builds the session from.
    val appContext: Context get() = context
    val loadOptions: LoadOptionsMessage get() = config
    val playerOptions: PlayerOptionsMessage get() = options

    /**
     * The session's event sink (actions.MethodReference kind 14): hands a session event to the listener with this
     * load's identity, on the player's scope.
     */
    fun onSessionEvent(event: Any?) {
        completePrepare(event)
        ioScope.launch {
            listener?.invoke(identity, event)
        }
    }

    /**
     * Completes the pending prepare ([BufferPolicyHolder.pendingPrepare]), on the session's thread: a
     * failure fails it with the same kind; otherwise it completes once the engine knows its tracks
     * (it has some, or it reached ready or ended with none), each track decodable when a renderer
     * handles its format.
     */
    private fun completePrepare(event: Any?) {
        val ready = policyHolder.pendingPrepare
        // Once the pending prepare is answered, later events (one a second while playing) leave it.
        if (ready.isCompleted) return
        val session = this.session ?: return
        if (event is FailureEvent) {
            ready.completeExceptionally(PlayerException(event.kind.error, event.error))
            return
        }
        val engine = session.player
        val groups = engine.playbackInfo.trackSelectorResult.tracks.groups
        if (groups.isEmpty() && engine.playbackState != Player.STATE_READY && engine.playbackState != Player.STATE_ENDED) {
            return
        }
        fun tracksOf(type: Int) = groups.filter { it.mediaTrackGroup.type == type }.flatMap { group ->
            group.trackSupport.map { TrackSnapshot.Track(it == C.FORMAT_HANDLED) }
        }
        ready.complete(TrackSnapshot(tracksOf(C.TRACK_TYPE_AUDIO), tracksOf(C.TRACK_TYPE_VIDEO)))
    }
}
