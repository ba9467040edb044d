package dev.beltezo.yl_player_android

import app.channel.VideoConstraints
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PlaybackController(
    val player: PlaybackSession,
    val session: PreparedSession,
    private val runner: () -> Unit,
) {
    internal val lastPosition = Span()
    private val lastBuffered = Span()
    private val lastDuration = Span()
    internal val durationLimit = Span()
    private val pendingJobs = mutableSetOf<CompletableDeferred<Unit>>()

    var job: Job? = null
    var cachedResult: PlayerSetup? = null
    var started = false
    var generation = 0L
    var resourceExhausted = false

    var playbackRate: Double? = null
    var overrideUrl: String? = null
    var seekPositionOverride: Long? = null
    var pauseOverride: Boolean? = null
    var requestedFlag: Boolean? = null
    var trackOverride: VideoConstraints? = null

    private var sessionStarted = false
    var prepared = false
    var pendingRequest: EngineSnapshot? = null
    var window: Window? = null

    // ── Launch ────────────────────────────────────────────────────────────────

    fun createTimer(
        onComplete: suspend () -> Unit,
        acquired: Boolean,
        job: suspend () -> Unit,
    ): LeaseResult = LeaseResult(acquired, player.commandScope.async { ResultForwarder(onComplete, job) })

    /**
     * Reuses a job still running and, once a result is cached, hands back an already-completed
     * deferred without starting a new collector.
     */
    fun launch(): Job {
        ensureAvailable()

        val existing = job
        if (existing != null && !existing.isCompleted) return existing

        val cached = cachedResult
        if (cached != null) return CompletableDeferred<PlayerSetup>().also { it.complete(cached) }

        // started and player.ready are set before the overrides below are cleared, so both stay
        // set even when the launch that follows fails.
        started = true
        player.ready = true

        // Snapshot of the tracked blocks running now. Blocks started later are not passed to this
        // collector.
        val jobs = pendingJobs.toList()
        playbackRate = null
        overrideUrl = null
        // A stored window only applies while the duration limit has not moved past it
        val win = window?.takeIf { durationLimit.endMs <= it.maxEndMs }
        // With an applicable window, playback seeks to its position and pauseOverride is false.
        // Without one, both are null, so buildWith keeps the base values.
        seekPositionOverride = win?.positionMs
        pauseOverride = if (win != null) false else null
        requestedFlag = null
        trackOverride = null

        return player.commandScope.launch { collectSessionSources(this@PlaybackController, jobs, player) }
            .also { job = it; it.start() }
    }

    suspend fun runTracked(block: suspend () -> Unit) {
        // Completed in finally, so anything waiting on it is released even when block throws or is
        // cancelled.
        val done = CompletableDeferred<Unit>()
        pendingJobs.add(done)
        try {
            block()
        } finally {
            pendingJobs.remove(done)
            done.complete(Unit)
        }
    }

    fun prepare() {
        if (player.released || player.started || player.backgrounded) throw CancellationException()
        val frozen = player.lastError
        // A stored exception is rethrown only for the session it belongs to. A different session
        // prepares normally.
        if (frozen != null && player.failedIdentity == session.identity) throw frozen

        // generation and player.currentHandle mark this controller as the latest preparation.
        generation++
        player.currentHandle = this
        cachedResult = null
        player.ready = false

        if (!sessionStarted) {
            // keepLeases is raised only around runner.run() and reset in finally, even if run
            // throws.
            player.keepLeases = true
            try {
                runner()
                // Set only after run succeeds, so a failed run is retried on the next prepare. The
                // engine is reset only on that first success.
                sessionStarted = true
                session.engine.activate()
            } finally {
                player.keepLeases = false
            }
        }

        prepared = false
        val snap = pendingRequest
        // Cleared before the check, so a request that cannot be dispatched now is dropped, not
        // kept for later.
        pendingRequest = null
        if (canProceed() && snap != null) player.errorReporter.applySnapshot(snap)
    }

    fun release() {
        player.ready = false
        // Only the active session may give up audio focus and flush the reporter. Releasing a
        // stale controller only clears ready.
        if (player.prepared?.identity == session.identity) {
            player.releaseFocus()
            player.errorReporter.pause()
        }
    }

    internal suspend fun runSync(pending: PendingResult) {
        var positionSeen = pending.position
        var limitSeen = pending.limit
        // Loops until one pass sees neither value change. The position or limit can move while the
        // engine calls suspend.
        while (canProceed()) {
            val position = lastPosition.endMs
            if (positionSeen != position) {
                overrideUrl?.let { session.engine.selectAudioTrack(it) }
                // selectAudioTrack can change player state, so ownership is checked again before
                // continuing.
                if (!canProceed()) return
                positionSeen = position
            }
            val limit = durationLimit.endMs
            if (limitSeen != limit) {
                if (pauseOverride == true) session.engine.start()
                else if (pauseOverride == false) seekPositionOverride?.let { session.engine.seekTo(it) }
                limitSeen = limit
            }
            if (positionSeen == lastPosition.endMs && limitSeen == durationLimit.endMs) return
        }
    }

    internal fun buildConfig(base: EngineRestorePoint): EngineRestorePoint {
        val decoder = player.resumeIntent?.takeIf { it.first == session.identity }
        val mediaIsPlugin = player.managesAudioFocus
        // A pending session for this identity decides play state first, then requestedFlag, then
        // the plugin or base default.
        val playing = if (decoder != null) decoder.second as Boolean else {
            val requested = requestedFlag
            if (requested == null) { if (mediaIsPlugin) player.wantsPlay else base.playbackIntended }
            else requested
        }
        return buildWith(base, playing, mediaIsPlugin)
    }

    private fun buildWith(base: EngineRestorePoint, playing: Boolean, usesPlugin: Boolean): EngineRestorePoint {
        // Plugin media that is stalled never starts playing. Audio focus is requested only when it
        // will play.
        val shouldPlay = playing && !(usesPlugin && player.focusSuspended)
        if (shouldPlay) player.acquireFocus()
        val cfg = trackOverride
        return base.copy(
            positionMs = seekPositionOverride ?: base.positionMs,
            liveEdge = pauseOverride ?: base.liveEdge,
            playbackIntended = shouldPlay,
            selectedAudioTrack = overrideUrl ?: base.selectedAudioTrack,
            speed = playbackRate ?: base.speed,
            volume = player.effectiveVolume(),
            maxWidth = if (cfg != null) cfg.maxWidth else base.maxWidth,
            maxHeight = if (cfg != null) cfg.maxHeight else base.maxHeight,
            maxBitrate = if (cfg != null) cfg.maxBitrate else base.maxBitrate,
        )
    }

    fun canProceed(): Boolean {
        // Checked first, so an exhausted controller never proceeds, whatever the session state.
        if (resourceExhausted) return false
        if (player.released || player.backgrounded || player.started) return false
        return player.prepared?.identity == session.identity
    }

    fun describeId(): String = player.sessionId.toString()

    fun ensureAvailable() {
        if (resourceExhausted) throw PlayerException(DecoderError.RESOURCE_EXHAUSTED, null)
    }

    // ── The lease side (LeaseActivationCoroutine.kt, ParticipantManager.kt, SessionLoadCoroutine.kt) ──

    /** An exhausted controller is detached and cannot be handed to the next load. */
    val detachReason: DecoderError? get() = if (resourceExhausted) DecoderError.RESOURCE_EXHAUSTED else null

    /** The activation holds the lease: the load is committed ([prepare] runs the commit). */
    fun commitActivation() = prepare()

    fun abortActivation() {
        release()
        isReleased = true
    }

    /** A peer that yielded and was not restored lets go of what it holds. */
    fun finishYield() {
        release()
        isReleased = true
    }

    suspend fun shutdown() = quietShutdownCoroutine()

    /** Gives up the lease for another participant; [snapshots] receives this one's setup. */
    fun yieldForLease(
        attempt: LeaseAttempt,
        snapshots: LinkedHashMap<PlaybackController, PlayerSetup>,
        onGranted: suspend () -> Unit,
    ): LeaseResult = DispatchingLambda(this, 1, snapshots).invoke(attempt, onGranted) as LeaseResult

    /**
     * Takes the lease, and it is granted. The engine the activation prepared goes on with its
     * outputs: only a yield collects a controller ([currentJob]), as that stops its engine
     * (close detaches the native view's port and the DRM surface).
     */
    fun activateForLease(attempt: LeaseAttempt, onGranted: suspend () -> Unit): LeaseResult =
        createTimer(onGranted, false) {
            isReleased = false
        }

    // The seek state PlaybackSession.seek keeps on the session's controller (PlaybackSession.kt).
    /** Tickets of the seeks sent to this controller's player. */
    val seekSequence = CommandSequence()
    /** The position of the latest seek; false [positionSettled] until the player reports back. */
    var position = 0L
    var positionSettled = true
    var pendingSeek: SeekTicket? = null

    // for the locked blocks: the open of this controller's engine under the session's mutex
    // (SessionLockCoroutine.kt).
    var status = PlaybackPhase.Idle
    /** The position the open was asked for, and a seek that came while it was in flight. */
    var requestedIntent: PlaybackIntent? = null
    var pendingIntent: PlaybackIntent? = null
    var audioSinkBound = false
    /** The owner of the end of stream last committed; 0 for none. */
    var committedEndedOwner = 0uL
    val readyEvent = ReadyEvent()
    /** Set once a failed open has closed the engine. */
    var physicallyReleased = false
    var onFrame: ((Any?) -> Unit)? = null
    val renderBridge = RenderBridge()

    /** The engine reports its open done. */
    fun onReady() {
        player.ready = true
        readyEvent.signal.complete(Unit)
    }

    // Tickets of the track and constraint commands (PlaybackSession.selectTrack, selectVideoTrack,
    // setVideoConstraints).
    val audioTrackSequence = CommandSequence()
    val videoTrackSequence = CommandSequence()
    val constraintsSequence = CommandSequence()
    /** Tickets of the other engine commands ([runOperation]). */
    val commands = CommandSequence()
    /**
     * The controller let its lease go (a rolled-back activation, or a yield not restored) and has
     * not taken it again: commands wait in its overrides, and play takes the lease again first.
     */
    var isReleased = false
    /** The request this controller's lease serves; a rolled-back activation fails it. */
    val channel = LeaseChannel()

    /**
     * This controller's current job ([launch]: it stops and collects its setup) as a deferred, for
     * a yield to wait on (DispatchingLambda kind 1).
     */
    fun currentJob(): kotlinx.coroutines.Deferred<Unit> {
        val job = launch()
        return player.commandScope.async { job.join() }
    }
}
