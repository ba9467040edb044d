/*
 * Runs one player's sessions on the Android side. load assesses a source, raises loadGeneration
 * and starts the open step on commandScope; the engine that step prepares is kept in prepared and
 * currentHandle. Commands resolve the prepared session with requireSession, then either launch
 * their work on commandScope through withPrepared or run it under commandMutex with ticketed
 * CommandSequences. Audio focus is shared with other sessions through an AudioFocusManager's
 * participant set. Background and foreground moves record a resume intent and pause or resume the
 * engine. Each async step captures a load, focus or background generation and gives up once it has
 * moved.
 */
package dev.beltezo.yl_player_android

import android.content.Context
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaDrm
import android.os.Build
import app.media.bridge.MultiCallback
import app.channel.LoadOptionsMessage
import app.channel.PlayerOptionsMessage
import app.channel.AssessRequest
import app.channel.AssessmentOutcome
import app.channel.AssessmentReply
import app.channel.CandidateEngine
import app.channel.CapabilitiesMessage
import app.channel.DecoderEvidence
import app.channel.DecoderMode
import app.channel.DrmSupportMessage
import app.channel.LoadRequest
import app.channel.ManagementMode
import app.channel.MetricsMessage
import channel.PlaybackFeature
import app.channel.Rejection
import app.channel.FailureScope
import app.channel.SeekCommand
import app.channel.SessionCommand
import channel.SessionQuery
import channel.SessionQueryResult
import app.channel.SourceKind
import app.channel.SpeedCommand
import playback.SessionMeasurement
import routing.ChannelRouter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import provider.Provider
import receivers.CallbackReceiver
import kotlin.coroutines.coroutineContext

/**
 * A single playback session. Every command is checked against the live session id before it acts;
 * a mismatch fails with [ErrorCode.SESSION_STALE].
 */
class PlaybackSession(
    val sessionId: Long,
    val options: PlayerOptionsMessage,
    val videoOutput: SurfaceTextureHolder,
    /** What the session builds its engines with (SessionMeasurement kind 4, built per session by TextureEntryFactory). */
    val engineFactory: SessionMeasurement,
    dispatcher: CoroutineDispatcher,
    val focusManagerProvider: Provider<AudioFocusManager>?,
    val drmProvider: ChannelRouter?,
) {
    /** The bridge whose event channel the session reports to once started (PlayerBridge.start). */
    var attachment: PlayerBridge? = null
    /**
     * The highest query request id accepted so far; query refuses any id not above it, and since
     * it starts at 0 the first valid id is 1 or more.
     */
    var lastQueryId = 0L
    /**
     * Raised by load, enterBackground and release; any step that captured an older value fails in
     * ensureLoadCurrent or in runEngineCommand's stale check.
     */
    var loadGeneration = 0L
    /**
     * Counts loads only to build the identity string; unlike loadGeneration, nothing but load
     * raises it.
     */
    var loadCounter = 0L
    /**
     * Never reset once set; checkNotReleased, forEachPlayer, enterBackground and startPlayback all
     * read it.
     */
    var released = false
    var ended = false
    /**
     * When true, enterBackground leaves the player's leases in place instead of cancelling them.
     */
    var retainLeaseInBackground = false
    /**
     * Set by the first release, and its presence is what makes later release calls return that
     * same job.
     */
    var releaseJob: Deferred<*>? = null
    /**
     * Non-null only while this session is a participant of the manager; acquireFocus sets it after
     * a grant and releaseFocus clears it.
     */
    var focusManager: AudioFocusManager? = null
    /**
     * The user's last play or pause choice; startPlayback reads it to decide whether a refused
     * start is kept as a wish to play.
     */
    var wantsPlay = false
    /**
     * While true, startPlayback will not start the player; releaseFocus resets it to false.
     */
    var focusSuspended = false
    /**
     * Raised by play, pause, release and every releaseFocus. startPlayback compares it with a copy
     * taken before acquiring focus and skips a start that has become stale.
     */
    var focusGeneration = 0L
    /**
     * Set by enterBackground and cleared by enterForeground; while it is true, play only records a
     * resume intent.
     */
    var backgrounded = false
    /**
     * Raised on each move to the background; enterForeground hands the current value to its
     * update, which a later background move then outdates.
     */
    var backgroundGeneration = 0L
    /**
     * The pause started for the current background move; play and release wait for it before
     * starting or releasing the engine.
     */
    var backgroundTask: BackgroundTask? = null
    /**
     * The identity to resume and whether it should play; enterBackground keeps an existing one
     * only when it names the prepared identity.
     */
    var resumeIntent: Pair<YlSessionIdentity, Boolean>? = null
    /** The DRM coordinator (DRM host API, licence exchanges) a player with DRM support keeps; PlayerSessionHost sets it. */
    var drmService: ProtectedViewService? = null
    /** The leases of this player's protected outputs, built on the thread of its first protected load. */
    val drmLeases by lazy(LazyThreadSafetyMode.NONE) { DrmLeaseRegistry() }
    var renderTarget: SurfaceTextureHolder? = null
    var completedIdentity: YlSessionIdentity? = null
    /**
     * lateinit: it must be set before load, release or enterBackground run, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var leases: ParticipantManager
    var prepared: PreparedSession? = null
    /**
     * The open job of the newest load; load clears it only if it still points to its own job.
     */
    var loadJob: Deferred<Any?>? = null
    /**
     * The load request id of loadJob, so cancelProtectedLoad cancels only the load it names.
     */
    var pendingLoadId: String? = null
    /**
     * Reset to false by each load; while it is true, enterBackground does not cancel loadJob.
     */
    var keepLoadInBackground = false
    /**
     * Cleared by play or pause for the same identity; enterBackground treats it as an intent to
     * play when it matches the prepared identity.
     */
    var autoplayIdentity: YlSessionIdentity? = null
    var failedIdentity: YlSessionIdentity? = null
    var standbyPlayer: PlaybackEngine? = null
    /** The last state sent to Dart (cleared when a load starts, SessionLoadCoroutine.kt). */
    var lastState: app.channel.StateMessage? = null
    var lastError: PlayerException? = null
    /**
     * Reset to false at the start of each load that passes its checks.
     */
    var started = false
    var lastMetrics: MetricsMessage? = null

    /**
     * One shared catalog serves both the capability report built in init and the assessment below.
     */
    val decoderCatalog: DecoderCatalog = DecoderCatalogs.shared()

    // Platform level and DRM scheme support, reported by [drmSupport].
    val drmProbe: () -> Pair<Int, Boolean> = {
        Build.VERSION.SDK_INT to MediaDrm.isCryptoSchemeSupported(DrmUtil.WIDEVINE_UUID)
    }
    /**
     * commandScope is cancelled by release while engineScope is not, so the release job and
     * background pause tasks started on engineScope still run to the end.
     */
    val commandScope = CoroutineScope(SupervisorJob() + dispatcher)
    val engineScope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * Serialises play with the locked part of runEngineCommand, so a track or constraint change
     * never interleaves with a start of the same session.
     */
    val commandMutex = Mutex()
    val sessionListeners = LinkedHashSet<Any>()
    val pendingActions = ArrayList<Any>()
    /**
     * Each query job is added before it starts and removed in query's finally, whatever the
     * outcome.
     */
    val queryJobs = LinkedHashSet<Deferred<SessionQueryResult>>()
    /**
     * The user volume before focus scaling; effectiveVolume multiplies it by focusVolumeScale.
     */
    var volume = 1.0
    /**
     * Fixed at construction from the options' audio policy; when it is false, acquireFocus returns
     * at once and never throws.
     */
    val managesAudioFocus = options.audioPolicy == ManagementMode.PLUGIN_MANAGED_MEDIA_PLAYBACK
    /**
     * Copied from the focus manager's volume when focus is acquired, and reset to 1.0 by
     * releaseFocus.
     */
    var focusVolumeScale = 1.0
    val focusParticipant = FocusParticipant(this)
    /**
     * It starts out completed, so nothing waits on it until enterBackground puts an open one in
     * its place.
     */
    var resumeSignal: CompletableDeferred<Unit> = CompletableDeferred(Unit)
    /**
     * Assigned once in the init block below, after the hardware decoder scan.
     */
    val capabilities: CapabilitiesMessage

    /**
     * Builds the capability report once per session from the shared catalog. For example, a
     * hardware decoder listing VIDEO/AVC and audio/mp4a-latm keeps only video/avc after
     * lowercasing and the pattern filter.
     */
    init {
        // Video MIME types handled by hardware decoders, for the capability report.
        val hardwareCodecs = decoderCatalog.decoders
            .filter { decoderCatalog.decoderKindOf(it.name) == DecoderMode.HARDWARE }
            .flatMap { it.mimeTypes }
            .map { it.lowercase() }
        // Keep only codec-shaped `video/...` MIME types.
        val mimePattern = Regex("video/[a-z0-9][a-z0-9._+-]{0,121}")
        // matches needs the whole string to fit, so "video/avc" passes while "video/" alone, or
        // anything longer than 128 characters, fails.
        val hardwareVideo = hardwareCodecs.filter { mimePattern.matches(it) }

        // The MIME list is de-duplicated and sorted, so two decoders that both list video/hevc
        // yield one entry, in a stable order.
        capabilities = CapabilitiesMessage(
            "android",
            listOf(CandidateEngine.MEDIA3, CandidateEngine.MANAGED_FALLBACK),
            DecoderEvidence.HARDWARE_AND_SOFTWARE,
            null,
            null,
            null,
            hardwareVideo.distinct().sorted(),
            PlaybackFeature.entries,
        )
    }

    /**
     * One MultiCallback over the catalog answers both assess and load's pre-check, so both see the
     * same verdict for a source.
     */
    val assessment = MultiCallback(decoderCatalog)
    var lastProgressMark = Long.MIN_VALUE

    /** Fails when the session was released, cancelled, or a newer load replaced [generation]. */
    suspend fun ensureLoadCurrent(generation: Long) {
        // Release is checked first, so a released session reports SESSION_RELEASED and not
        // LOAD_CANCELLED.
        checkNotReleased()
        // ensureActive throws the coroutine's CancellationException when the load job was
        // cancelled, so a cancelled load ends with that exception rather than a PlayerException.
        coroutineContext.ensureActive()
        // For example, a load captured generation 3, then a newer load or a move to the background
        // raises loadGeneration to 4, and this check throws LOAD_CANCELLED.
        if (generation != loadGeneration) {
            throw PlayerException(ErrorCode.LOAD_CANCELLED, null)
        }
    }

    /**
     * Runs on engineScope, so release, which cancels only commandScope, does not cancel a start
     * already launched; startPlayback itself checks released after setting the volume.
     */
    fun launchPlayerJob(player: PlaybackEngine): Deferred<Unit> =
        engineScope.async { startPlayback(player) }

    /** Runs [block] on the prepared player if it still belongs to [identity]; failures become error events. */
    suspend fun withPrepared(identity: YlSessionIdentity, block: suspend (PlaybackEngine) -> Unit) {
        // Returns without running block when nothing is prepared or another identity is prepared,
        // and the caller gets no signal that it was skipped.
        val current = prepared?.takeIf { it.identity == identity } ?: return
        try {
            block(current.engine)
        } catch (e: Throwable) {
            // The engine's own report of this failure may be queued still: it reaches the session's
            // filter first, which may decide a fallback and so make this the replaced engine's failure.
            kotlinx.coroutines.yield()
            // An error is reported only if the same session is still prepared and not released, so
            // failures from a replaced session stay silent.
            if (prepared?.identity == identity && current.engine !== replacedEngine && !released) {
                // An exception that is not a PlayerException, such as an IllegalStateException, is
                // reported as PLATFORM_FAILURE. The exception is never rethrown, so the launching
                // coroutine completes normally.
                errorReporter.fail((e as? PlayerException)?.kind ?: ErrorCode.PLATFORM_FAILURE, null)
            }
        }
    }

    /**
     * Runs an engine command in order. While the engine can't take commands the latest one is kept
     * through [applyDeferred]; with [strict] that case fails instead.
     */
    suspend fun runEngineCommand(
        sessionId: String,
        sequenceOf: (PlaybackController) -> CommandSequence,
        validate: () -> Unit,
        action: suspend (PlaybackController) -> Unit,
        applyDeferred: (PlaybackController) -> Unit,
        strict: Boolean,
    ) {
        // requireSession runs before the controller is read, so a released or stale session fails
        // with its own code first; a missing currentHandle then makes checkNotNull throw
        // IllegalStateException.
        val current = requireSession(sessionId)
        val liveEngine = checkNotNull(currentHandle)
        // validate runs here and again under the lock, so an argument check can fail early without
        // waiting for the mutex.
        validate()
        liveEngine.ensureAvailable()
        val sequence = sequenceOf(liveEngine)
        // Tickets are numbered in call order; with issued at 4 this command gets ticket 5, and
        // issued moves to 5 before any suspension, so a later call always gets a higher ticket.
        val ticket = sequence.issued + 1L
        sequence.issued = ticket
        if (liveEngine.isReleased || liveEngine.detachReason != null) {
            if (strict) {
                throw PlayerException(ErrorCode.RESOURCE_EXHAUSTED, null)
            }
            // A deferred value is kept only if no newer ticket has already been applied, so an
            // older command never overwrites a newer one.
            if (sequence.applied <= ticket) {
                // For example, with applied at 5 and this ticket 6, the value is stored and
                // applied becomes 6; with applied at 7, the stored value is left as it is.
                applyDeferred(liveEngine)
                sequence.applied = ticket
            }
            return
        }
        // The load generation is read before waiting for the mutex, so a load that starts while
        // this command waits makes it fail as stale.
        val generation = loadGeneration
        commandMutex.withLock {
            // State may have changed while waiting for the lock, so the session, the engine and
            // the validation are all checked again.
            requireSession(sessionId)
            coroutineContext.ensureActive()
            // For example, a load that finished while this command waited replaces currentHandle
            // or raises loadGeneration, and the command then fails SESSION_STALE, even in
            // non-strict mode.
            if (currentHandle !== liveEngine || loadGeneration != generation) {
                throw PlayerException(ErrorCode.SESSION_STALE, null)
            }
            validate()
            liveEngine.ensureAvailable()
            if (liveEngine.isReleased || liveEngine.detachReason != null) {
                if (strict) {
                    throw PlayerException(ErrorCode.RESOURCE_EXHAUSTED, null)
                }
                if (sequence.applied <= ticket) {
                    applyDeferred(liveEngine)
                    sequence.applied = ticket
                }
                return
            }
            if (sequence.applied > ticket) {
                // A newer command already took effect.
                if (strict) {
                    throw PlayerException(ErrorCode.SESSION_STALE, null)
                }
                return
            }
            // The ticket is checked again inside the engine's exclusive section, because another
            // command may have been applied between the check above and this point.
            liveEngine.runTracked {
                if (sequence.applied <= ticket) {
                    action(liveEngine)
                    // applied moves only after action returns; if action throws, applied is not
                    // moved to this ticket.
                    sequence.applied = ticket
                }
            }
        }
    }

    /**
     * Joins this session to the shared focus manager's participants. Only the first participant
     * asks the platform for focus and registers the becoming-noisy receiver; later ones just join.
     * On success the session keeps the manager and takes its volume as focusVolumeScale, and any
     * refusal throws RESOURCE_EXHAUSTED. Calling it again while already a participant changes
     * nothing except refreshing those two fields.
     */
    @Suppress("DEPRECATION")
    fun acquireFocus() {
        if (!managesAudioFocus) {
            return
        }
        // An existing manager is reused; otherwise the provider is required, and a null provider
        // makes checkNotNull throw IllegalStateException.
        val manager = focusManager ?: checkNotNull(focusManagerProvider).invoke()
        val handle = manager.platform
        val handler = handle.handler
        val sdkInt = handle.sdkInt
        val context = handle.context
        val participant = focusParticipant
        val participants = manager.participants
        val granted: Boolean
        // A session can join only when nobody holds focus or the shared request is still active.
        // Otherwise focus is refused and the session fails with RESOURCE_EXHAUSTED.
        if (participants.isEmpty() || manager.active) {
            if (!participants.contains(participant)) {
                if (participants.isEmpty()) {
                    // First participant: request platform audio focus and listen for becoming-noisy.
                    val token = manager.generation + 1L
                    manager.generation = token
                    val onFocusChange = { change: Int -> manager.onFocusChange(token, change) }
                    // Only one listener may be registered at a time. A leftover listener makes
                    // check throw IllegalStateException before focus is requested.
                    check(handle.listener == null)
                    // A missing AudioManager is treated as a refused request, not as an error.
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                    val requested: Boolean
                    if (audioManager != null) {
                        val listener = FocusChangeListener(handle, onFocusChange)
                        // AudioFocusRequest exists from API 26. Older levels use the stream-based
                        // overload, which is why the method suppresses deprecation.
                        val request = if (sdkInt >= 26) {
                            // A media and movie request for full gain, with no delayed grant.
                            // setWillPauseWhenDucked(true) makes the platform send duck events to
                            // the listener instead of lowering the volume itself.
                            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(
                                    AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                        .build(),
                                )
                                .setAcceptsDelayedFocusGain(false)
                                .setWillPauseWhenDucked(true)
                                .setOnAudioFocusChangeListener(listener, handler)
                                .build()
                        } else {
                            null
                        }
                        val result = if (request != null) {
                            audioManager.requestAudioFocus(request)
                        } else {
                            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                        }
                        // Anything but GRANTED counts as a refusal and leaves the handle's
                        // manager, request and listener untouched.
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            handle.audioManager = audioManager
                            handle.request = request
                            handle.listener = listener
                            requested = true
                        } else {
                            requested = false
                        }
                    } else {
                        requested = false
                    }
                    // A refused request moves the token on again, so the token captured by
                    // onFocusChange no longer matches the manager's.
                    if (!requested) {
                        manager.generation += 1L
                        granted = false
                    } else {
                        try {
                            val onNoisy = { manager.onBecomingNoisy(token) }
                            // The receiver is registered only when the handle has none, so
                            // repeated grants never register it twice.
                            if (handle.noisyReceiver == null) {
                                val receiver = CallbackReceiver(1, onNoisy)
                                val filter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                                // From API 33 a runtime receiver must state whether it is
                                // exported. Not exported keeps other apps from delivering this
                                // broadcast to it.
                                if (sdkInt >= 33) {
                                    context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED)
                                } else {
                                    context.registerReceiver(receiver, filter, null, handler)
                                }
                                handle.noisyReceiver = receiver
                            }
                        } catch (e: Throwable) {
                            // If registering the noisy receiver fails, the token moves on and the
                            // focus taken above is released. Any failure while releasing is only
                            // reported, and the original exception is rethrown.
                            manager.generation += 1L
                            runCatching { handle.release() }.exceptionOrNull()?.let { failure ->
                                runCatching { manager.report(failure) }
                            }
                            throw e
                        }
                        // The manager becomes active, and the session joins, only after both focus
                        // and the receiver are in place.
                        manager.active = true
                        participants.add(participant)
                        granted = true
                    }
                } else {
                    // Later participants share the focus that is already held instead of asking
                    // the platform again.
                    manager.active = true
                    participants.add(participant)
                    granted = true
                }
            } else {
                // Already a participant: the request is granted without touching the platform or
                // the set.
                granted = true
            }
        } else {
            granted = false
        }
        if (!granted) {
            throw PlayerException(ErrorCode.RESOURCE_EXHAUSTED, null)
        }
        // These writes happen only after a grant, so a refused or failing call leaves the
        // session's focus fields as they were.
        focusManager = manager
        focusVolumeScale = manager.volume
    }

    /**
     * Answers whether a source could play, without loading it. A DRM source that can't play here
     * gets an INCOMPATIBLE reply with a COMMAND-scoped rejection. Every other source goes to the
     * shared assessment.
     */
    fun assess(request: AssessRequest): AssessmentReply {
        // A released session throws SESSION_RELEASED instead of returning a reply.
        checkNotReleased()
        val source = request.source
        // A DRM source that can't play here gives an INCOMPATIBLE reply instead of throwing.
        if (source.drm != null) {
            val code = drmUnavailableReason()
            if (code != null) {
                val describer = MultiCallback(13)
                val error = PlayerException(code, null)
                val info = PlaybackErrorMapper.toPlayerError(error)
                val rejection = Rejection(
                    info.kind.category,
                    info.code,
                    info.message,
                    info.retryable,
                    FailureScope.COMMAND,
                    describer.recordDiagnostic(error, null),
                )
                // The reply names MEDIA3 as the engine and has empty track lists; only the
                // rejection carries the reason.
                return AssessmentReply(AssessmentOutcome.INCOMPATIBLE, CandidateEngine.MEDIA3, emptyList<String>(), emptyList<String>(), rejection)
            }
        }
        val config = request.options
        // The request's own decoder policy wins; the player's option applies only when the request
        // leaves it null.
        val policy = config.decoderPolicy ?: options.decoderPolicy
        return assessment.assess(source, config, policy)
    }

    /** Waits for the background pause task of [identity] on [engine], if one is running. */
    suspend fun awaitBackgroundTask(identity: YlSessionIdentity, engine: PlaybackController) {
        // Only a task for this exact identity and the same controller object is awaited; a task
        // for another controller is ignored.
        val task = backgroundTask?.takeIf { it.identity == identity && it.engine === engine } ?: return
        // await rethrows the task's failure or cancellation into the caller, for example play.
        task.job.await()
    }

    /**
     * Cancels every query in flight; each cancelled query's await then throws, and its finally
     * removes the job from queryJobs.
     */
    fun cancelQueries() {
        // The loop goes over a copy, because each query removes its own job from the set when it
        // finishes.
        for (job in queryJobs.toList()) {
            job.cancel()
        }
    }

    /**
     * The common first step of commands: once release has run, every later call fails with
     * SESSION_RELEASED.
     */
    fun checkNotReleased() {
        if (released) {
            throw PlayerException(ErrorCode.SESSION_RELEASED, null)
        }
    }

    /**
     * Tears the session down once. It marks the session released, outdates the load and focus
     * generations, and cancels the load, the command scope, focus and leases. It then starts an
     * engineScope job that waits for the background pause and releases the prepared engine. Every
     * caller gets that same job back.
     */
    fun release(): Job {
        // Release runs only once. Later calls return the same job.
        releaseJob?.let { return it }
        // released is set before any cancellation, so code resumed by those cancellations already
        // sees the session as released.
        released = true
        wantsPlay = false
        // Raising both generations makes pending loads and a startPlayback already under way see
        // the session as stale.
        focusGeneration += 1L
        loadGeneration += 1L
        loadJob?.cancel()
        // Every job launched by forEachPlayer, pause, seek, setSpeed, stop, query and load lives
        // in this scope, so all of them are cancelled here.
        commandScope.cancel()
        // A session that holds audio focus leaves the participants; the last one abandons it.
        releaseFocus()
        // Leases are keyed by the session id as a string, so session 7 cancels the leases under
        // "7".
        leases.cancelForPlayer(sessionId.toString())
        val liveEngine = currentHandle
        val task = backgroundTask
        // The release job finishes only after any background pause task has finished.
        // Then it lets the prepared session's engine go (after a fallback, the FFmpeg engine).
        val job = engineScope.async { task?.job?.join(); prepared?.engine?.release()?.join() }
        releaseJob = job
        if (liveEngine != null) {
            // The engine's lease is let go only when the release job completes.
            leases.releaseWhenDone(liveEngine, job)
            return job
        }
        return job
    }

    /**
     * Returns the prepared session only when its identity's session id equals the given one. An
     * empty id is INVALID_ARGUMENT; any other mismatch, or having nothing prepared, is
     * SESSION_STALE.
     */
    fun requireSession(sessionId: String): PreparedSession {
        checkNotReleased()
        if (sessionId.length <= 0) {
            throw PlayerException(ErrorCode.INVALID_ARGUMENT, null)
        }
        // For example, with "a7-s3" prepared, a command still naming "a7-s2" from the previous
        // load is refused as stale.
        prepared?.takeIf { it.identity.sessionId == sessionId }?.let { return it }
        throw PlayerException(ErrorCode.SESSION_STALE, null)
    }

    /** Why a DRM source can't play here, or null when it can. */
    fun drmUnavailableReason(): ErrorCode? {
        // Without a DRM provider and a DRM coordinator, a DRM source is always unsupported.
        if (drmProvider != null && drmService != null) {
            // DRM playback needs platform level 29 or newer.
            if ((drmSupport()?.androidApi ?: 0L) < 29L) {
                // For example, androidApi 28 returns DRM_API_UNSUPPORTED before the scheme is
                // looked at; a null support report counts as level 0.
                return ErrorCode.DRM_API_UNSUPPORTED
            }
            // drmSupport runs the probe again here, so the scheme check uses a fresh report.
            val support = drmSupport()
            if (support != null && support.schemeAvailable) {
                return null
            }
            return ErrorCode.DRM_UNSUPPORTED
        }
        return ErrorCode.DRM_UNSUPPORTED
    }

    /**
     * With volume 0.8 and a focus scale of 0.5, the player gets 0.4.
     */
    fun effectiveVolume(): Double = volume * focusVolumeScale

    /**
     * Probes the platform level and Widevine support on every call; it returns null when the
     * player has no DRM provider.
     */
    fun drmSupport(): DrmSupportMessage? {
        if (drmProvider != null) {
            val (sdkLevel, supported) = drmProbe()
            return DrmSupportMessage(1L, sessionId, sdkLevel.toLong(), supported)
        }
        return null
    }

    /**
     * Validates and assesses the request, then replaces any earlier load. It builds a new
     * identity, cancels queries, the old job and the player's leases, and awaits the open step on
     * commandScope. A failure in the checks throws before any load state is touched.
     */
    suspend fun load(request: LoadRequest): Any? {
        checkNotReleased()
        val loadId = request.loadRequestId
        // An empty load request id is refused before any DRM or assessment check.
        if (loadId.length <= 0) {
            throw PlayerException(ErrorCode.INVALID_ARGUMENT, null)
        }
        val source = request.source
        val config = request.options
        if (source.drm != null) {
            val reason = drmUnavailableReason()
            if (reason != null) {
                throw PlayerException(reason, null)
            }
        }
        val policy = config.decoderPolicy ?: options.decoderPolicy
        val rejection = assessment.assess(source, config, policy).rejection
        if (rejection != null) {
            // Assessment codes with no mapping listed here fall back to an ErrorCode with the same
            // code, or to INVALID_ARGUMENT when none matches.
            val code = when (val reason = rejection.code) {
                "decoder.unavailable" -> ErrorCode.DECODER_UNAVAILABLE
                "network.protocol_unsupported" -> ErrorCode.NETWORK_PROTOCOL_UNSUPPORTED
                "container.unsupported" -> ErrorCode.CONTAINER_UNSUPPORTED
                "policy.unsupported" -> ErrorCode.POLICY_UNSUPPORTED
                else -> ErrorCode.entries.firstOrNull { it.code == reason } ?: ErrorCode.INVALID_ARGUMENT
            }
            throw PlayerException(code, null)
        }
        // From here on the earlier load is being replaced, and these flags start over for the new
        // one.
        started = false
        keepLoadInBackground = false
        // loadCounter is raised before the identity is built, so the first load gets serial 1.
        val serial = ++loadCounter
        // With session id 7 and serial 3, the id is "a7-s3".
        val identity = YlSessionIdentity("a$sessionId-s$serial", loadId)
        cancelQueries()
        // The generation is raised before the old job is cancelled, so ensureLoadCurrent fails for
        // every earlier load.
        val generation = ++loadGeneration
        loadJob?.cancel()
        // Leases of the old load are cancelled before the new open job starts.
        leases.cancelForPlayer(sessionId.toString())
        // The job runs on commandScope, so release cancels it, and the scope's SupervisorJob keeps
        // a failed open from cancelling other commands.
        val job = commandScope.async { mediaSource.open(this@PlaybackSession, generation, identity, request) }
        loadJob = job
        pendingLoadId = loadId
        try {
            // await rethrows the open step's failure, or a CancellationException when a newer load
            // or release cancelled the job.
            return job.await()
        } finally {
            // If the caller is cancelled while awaiting, the open job is cancelled too.
            if (!job.isCompleted) {
                job.cancel()
            }
            // The fields are cleared only if no newer load has replaced this job.
            if (loadJob === job) {
                loadJob = null
                pendingLoadId = null
            }
        }
    }

    /** Runs [block] once on each distinct live player. */
    fun forEachPlayer(block: suspend (PlaybackEngine) -> Unit) {
        // A released session runs nothing. Otherwise each block is launched on commandScope, and
        // forEachPlayer returns at once without waiting.
        if (!released) {
            // distinct makes the block run only once when the standby player is also the prepared
            // one.
            for (player in listOfNotNull(prepared?.engine, standbyPlayer).distinct()) {
                // Each player gets its own launch, so one block failing does not stop the others
                // under the SupervisorJob.
                commandScope.launch { block(player) }
            }
        }
    }

    /**
     * Moves the session to the background once. It cancels queries, opens a new resumeSignal,
     * records whether to resume playing and outdates running loads, and it drops the load and
     * leases unless told to keep them. If the prepared session's controller is live, it starts a
     * pause task on engineScope, or reuses an unfinished one.
     */
    fun enterBackground() {
        // A second call while backgrounded, or any call after release, does nothing.
        if (!released && !backgrounded) {
            cancelQueries()
            backgrounded = true
            backgroundGeneration += 1L
            // A fresh, uncompleted signal replaces the old one, and enterForeground completes it.
            // The resume intent below keeps an existing one for the prepared identity, else an
            // autoplay match as true, else wantsPlay. For example, with nothing recorded, no
            // autoplay and wantsPlay false, the intent is (identity, false).
            resumeSignal = CompletableDeferred()
            // Remember whether the current session should play again when brought back.
            resumeIntent = resumeIntent?.takeIf { it.first == prepared?.identity }
                ?: autoplayIdentity?.takeIf { it == prepared?.identity }?.let { Pair(it, true) }
                ?: prepared?.identity?.let { Pair(it, wantsPlay) }
            // Raising the generation makes ensureLoadCurrent fail for loads started before
            // backgrounding.
            loadGeneration += 1L
            if (!keepLoadInBackground) {
                loadJob?.cancel()
            }
            if (!retainLeaseInBackground) {
                leases.cancelForPlayer(sessionId.toString())
            }
            val current = prepared
            if (current != null) {
                val identity = current.identity
                // The controller is used only when it belongs to the prepared identity, so a
                // controller from an older load gets no pause.
                val liveEngine = currentHandle?.takeIf { it.session.identity == identity }
                if (liveEngine != null) {
                    val task = backgroundTask
                    // An unfinished task for the same identity and engine is reused instead of
                    // pausing a second time.
                    if (task == null || task.identity != identity || task.engine !== liveEngine || task.job.isCompleted) {
                        // pauseForBackground is called at once; the lazy job only waits for it to
                        // finish.
                        val pauseJob = liveEngine.pauseForBackground()
                        // The task starts lazily, so it is stored in backgroundTask and its
                        // completion handler is attached before the pause can finish.
                        val job = engineScope.async(start = CoroutineStart.LAZY) { pauseJob.join() }
                        val newTask = BackgroundTask(identity, liveEngine, job)
                        backgroundTask = newTask
                        job.invokeOnCompletion {
                            // The field is cleared only if no newer task has replaced this one.
                            if (backgroundTask === newTask) {
                                backgroundTask = null
                            }
                        }
                        job.start()
                    }
                }
            }
        }
    }

    /**
     * Records a user pause at once, on the calling thread. It clears the play wish and the
     * controller's requested flag, outdates pending starts, and marks the resume intent as paused
     * when backgrounded. The engine pause and the focus release run later on commandScope, and
     * only if the same session is still prepared.
     */
    fun pause(command: SessionCommand) {
        val sessionId = command.sessionId
        val identity = requireSession(sessionId).identity
        currentHandle?.requestedFlag = false
        wantsPlay = false
        // Raising the generation stops any startPlayback already under way from calling play.
        focusGeneration += 1L
        // Clearing a matching autoplay identity keeps a later background move from turning
        // autoplay into a resume-to-play.
        if (autoplayIdentity == identity) {
            autoplayIdentity = null
        }
        if (backgrounded) {
            // A pause while backgrounded records that the session should stay paused on return.
            resumeIntent = Pair(identity, false)
        }
        val action: suspend (PlaybackEngine) -> Unit = { player ->
            player.userPause()
            releaseFocus()
        }
        // requireSession runs a second time; nothing in between suspends, so both calls see the
        // same prepared session.
        val current = requireSession(sessionId).identity
        commandScope.launch { withPrepared(current, action) }
    }

    /**
     * Records the play wish. Unless backgrounded, it then takes commandMutex, waits for any
     * background pause of the controller, checks the session again and starts the prepared engine
     * through startPlayback. Failures of ensureAvailable or startPlayback reach the caller.
     */
    suspend fun play(command: SessionCommand) {
        val identity = requireSession(command.sessionId).identity
        // ensureAvailable runs before any state changes, so its failure leaves wantsPlay and the
        // focus generation as they were.
        currentHandle?.ensureAvailable()
        currentHandle?.requestedFlag = true
        wantsPlay = true
        // Raising the generation makes any earlier startPlayback that is still acquiring focus
        // skip its own play call.
        focusGeneration += 1L
        if (autoplayIdentity == identity) {
            autoplayIdentity = null
        }
        if (backgrounded) {
            // While backgrounded, play only records the intent; playback starts after returning to
            // the foreground.
            resumeIntent = Pair(identity, true)
            return
        }
        commandMutex.withLock {
            val current = requireSession(command.sessionId)
            val liveEngine = currentHandle
            if (liveEngine != null) {
                // Playback waits for the background pause of this engine to finish, so the player
                // is not started while that pause is still running.
                awaitBackgroundTask(current.identity, liveEngine)
            }
            // The session may have changed or moved to the background during the wait, so both are
            // checked again.
            requireSession(command.sessionId)
            if (backgrounded) {
                resumeIntent = Pair(current.identity, true)
                return
            }
            if (liveEngine != null && (liveEngine.isReleased || liveEngine.detachReason != null)) {
                // The engine can't play any more: take its lease again first.
                leases.launchParticipant(liveEngine, null) {}
            }
            liveEngine?.ensureAvailable()
            // startPlayback runs while commandMutex is held, so a runEngineCommand for this
            // session waits until the start returns.
            startPlayback(current.engine)
        }
    }

    /** Takes audio focus and starts [player] unless the session changed meanwhile. */
    suspend fun startPlayback(player: PlaybackEngine) {
        // Only the engine of the prepared session starts; a standby or replaced engine returns at
        // once without touching focus.
        val identity = prepared?.takeIf { it.engine === player }?.identity ?: return
        // The generation is captured before focus is taken. A pause or focus release in the
        // meantime raises it, and then play is skipped.
        val generation = focusGeneration
        // acquireFocus may throw RESOURCE_EXHAUSTED before the try, so a refused focus needs no
        // releaseFocus here.
        acquireFocus()
        try {
            // The volume is set before the checks, so even a start that is skipped below leaves
            // the player at volume times focus scale; for example, 1.0 with a manager volume of
            // 0.2 gives 0.2.
            player.setVolume(effectiveVolume())
            val liveEngine = currentHandle
            // released, the identity and the generation are checked after the suspending
            // setVolume, since any of them may have changed during it.
            if (released) {
                return
            }
            if (prepared?.identity != identity) {
                return
            }
            val inBackground = backgrounded
            // Starting is skipped while backgrounded, after a newer pause or focus change, on a
            // released or failed engine, or while focus is suspended.
            if (inBackground || generation != focusGeneration || liveEngine != null && liveEngine.isReleased ||
                liveEngine?.detachReason != null || focusSuspended
            ) {
                // Not allowed to start now; keep the wish to play.
                if (wantsPlay) {
                    // The controller's requested flag is set again so the wish survives; outside
                    // the background, nothing else records it.
                    liveEngine?.requestedFlag = true
                    if (inBackground) {
                        resumeIntent = Pair(identity, true)
                        return
                    }
                }
                return
            }
            player.userPlay()
        } catch (e: Throwable) {
            // If starting fails, focus is given back so this session does not keep its place among
            // the participants.
            releaseFocus()
            throw e
        }
    }

    /**
     * Leaves the shared focus manager and resets this session's focus state; platform focus is
     * abandoned only when this session was the last participant. A call made without focus still
     * resets the fields and raises focusGeneration.
     */
    fun releaseFocus() {
        val manager = focusManager
        if (manager != null) {
            val participant = focusParticipant
            val participants = manager.participants
            // Platform focus is abandoned only when the last participant leaves.
            if (participants.remove(participant) && participants.isEmpty()) {
                manager.abandon()
            }
        }
        focusManager = null
        focusSuspended = false
        focusVolumeScale = 1.0
        // A startPlayback that captured the generation before this call now sees a different value
        // and skips userPlay.
        focusGeneration += 1L
    }

    /**
     * Validates the seek, updates the controller's position at once under a new ticket, and stores
     * the pending seek. It then launches the engine seek on commandScope for the session, if that
     * session is still prepared.
     */
    fun seek(command: SeekCommand) {
        val current = requireSession(command.sessionId)
        val position = command.positionMs
        // Zero is allowed; only negative positions are INVALID_ARGUMENT.
        if (position < 0L) {
            throw PlayerException(ErrorCode.INVALID_ARGUMENT, null)
        }
        // Only NETWORK sources are checked for RTMP; other source kinds go straight through.
        val source = current.source
        if (source.kind == SourceKind.NETWORK) {
            // RTMP sources reject seeking.
            val unseekable = setOf("rtmp", "rtmps")
            // The scheme is the text before the first colon, lowercased, so "RTMPS:" in any case
            // counts as rtmps; a locator with no colon is compared whole.
            val scheme = source.locator.substringBefore(':').lowercase()
            if (unseekable.contains(scheme)) {
                throw PlayerException(ErrorCode.POLICY_UNSUPPORTED, null)
            }
        }
        // A prepared session with no controller makes checkNotNull throw IllegalStateException.
        val liveEngine = checkNotNull(currentHandle)
        val sequence = liveEngine.seekSequence
        val ticket = sequence.issued + 1L
        sequence.issued = ticket
        // The engine's position is updated at once, and is marked unsettled until the player
        // reports back.
        if (sequence.applied <= ticket) {
            liveEngine.position = position
            liveEngine.positionSettled = false
            sequence.applied = ticket
        }
        val seekTicket = SeekTicket(ticket, position)
        // pendingSeek is overwritten by each seek, so it always names the newest ticket, while
        // older launched seeks still run.
        liveEngine.pendingSeek = seekTicket
        commandScope.launch {
            // The engine seek uses the ticket's position, captured now, not whatever the
            // controller holds when the launch runs.
            withPrepared(current.identity) { player -> player.seekTo(seekTicket.position) }
        }
    }

    /**
     * Runs a session query on the controller as a tracked, cancellable job and returns its result.
     * Stale or non-positive ids, and any query arriving while 32 are in flight, are refused before
     * a job starts.
     */
    suspend fun query(request: SessionQuery): SessionQueryResult {
        val current = requireSession(request.sessionId)
        val requestId = request.requestId
        // Request ids must be positive and strictly increasing.
        if (requestId <= lastQueryId || requestId <= 0L) {
            throw PlayerException(ErrorCode.REQUEST_ID_STALE, null)
        }
        // The id is recorded before the capacity check, so an id refused as RESOURCE_EXHAUSTED is
        // still used up; after id 5 fails that way, retrying 5 gets REQUEST_ID_STALE.
        lastQueryId = requestId
        // At most 32 queries may be in flight at once.
        if (queryJobs.size >= 32) {
            throw PlayerException(ErrorCode.RESOURCE_EXHAUSTED, null)
        }
        val liveEngine = checkNotNull(currentHandle)
        val generation = loadGeneration
        // The job starts lazily so it is in queryJobs before it runs, and cancelQueries can reach
        // it.
        val job = commandScope.async(start = CoroutineStart.LAZY) { liveEngine.query(current, request, generation) }
        queryJobs.add(job)
        job.start()
        try {
            // Removal happens on every exit, including cancellation of the caller; the job belongs
            // to commandScope, not to the caller.
            return job.await()
        } finally {
            queryJobs.remove(job)
        }
    }

    /**
     * Validates the speed, stores it on the controller at once, and launches the engine change on
     * commandScope for the session, if it is still prepared.
     */
    fun setSpeed(command: SpeedCommand) {
        val sessionId = command.sessionId
        requireSession(sessionId)
        val speed = command.speed
        // NaN and infinities are refused. Both ends of the range, 0.25 and 4.0, are allowed.
        if (!speed.isFinite() || speed !in 0.25..4.0) {
            throw PlayerException(ErrorCode.POLICY_UNSUPPORTED, null)
        }
        // The controller keeps the speed even if the launched engine call is later skipped.
        currentHandle?.speed = speed
        val action: suspend (PlaybackEngine) -> Unit = { player -> player.setSpeed(command.speed) }
        val identity = requireSession(sessionId).identity
        commandScope.launch { withPrepared(identity, action) }
    }

    // What the load chain keeps on the session (SessionLoadCoroutine.kt, PlaybackController.kt).
    /** The controller of the latest preparation (set by [PlaybackController.prepare]). */
    var currentHandle: PlaybackController? = null
    /** The identity a load is building, cleared when that load ends. */
    var currentIdentity: YlSessionIdentity? = null
    var ready = false
    /** Raised while a controller commits its load, so the leases are kept meanwhile. */
    var keepLeases = false
    val engines = LinkedHashSet<PlaybackEngine>()
    /** The engine a load is building, until the load ends. */
    var defaultTarget: PlaybackEngine? = null
    /** Bridges of the loading session still finishing (BridgeCleanup.kt). */
    val pendingParticipants = ArrayList<PlaybackEngine>()
    /** The state of the loaded session as Dart sees it; failures end it. */
    val errorReporter = PlaybackSessionTracker { android.os.SystemClock.elapsedRealtime() }

    /** Runs [block] on the player of [identity]'s prepared session, if it is still prepared. */
    suspend fun runOnSession(identity: YlSessionIdentity, block: suspend (PlaybackEngine) -> Unit) =
        withPrepared(identity, block)

    /** Starts [engine] playing for its prepared session (MediaLoadAction, SafeFetchCoroutine.kt). */
    fun startRenderer(engine: PlaybackEngine): Deferred<Unit> = launchPlayerJob(engine)

    /** Opens each load's media ([load]); the constructor's third argument is the session's output. */
    val mediaSource = MediaSource()

    // The jobs call these as `PlaybackSession.runOnSession(player, ...)` (PlaybackStartJob.kt,
    // LockedSessionUpdateCoroutine.kt) and `PlaybackSession.shutdownEngine(player, engine)`
    // (ShutdownResultCoroutine.kt, QuietShutdownCoroutine.kt).
    companion object {
        // Forwards to the instance's withPrepared, with the same identity check and error
        // reporting.
        suspend fun runOnSession(player: PlaybackSession, identity: YlSessionIdentity, block: suspend (PlaybackEngine) -> Unit) =
            player.withPrepared(identity, block)

        /** Releases [engine]; the deferred completes once it has let go. */
        fun shutdownEngine(player: PlaybackSession, engine: PlaybackEngine): Deferred<Unit> = engine.release()

        /** The same release, as LeaseReleaser.kt names it. */
        fun releaseEngineAsync(player: PlaybackSession, engine: PlaybackEngine): Deferred<Unit> = engine.release()

        /**
         * Stops the engine of the prepared session loaded with [options], on the session's engine
         * scope, which release does not cancel (SessionTeardownJob.kt).
         */
        fun launchTeardown(player: PlaybackSession, options: LoadOptionsMessage): Job =
            player.engineScope.launch { player.prepared?.takeIf { it.options === options }?.engine?.stop() }
    }

    // What PlayerBridge uses (PlayerBridge.kt): the event channel it hands over on start, and the
    // step that applies a new volume.
    var sourceFactory: SerialTaskRunner? = null

    /** Gives the prepared player the volume scaled by audio focus. */
    suspend fun applyVolume() {
        // Sets the prepared engine's volume directly, without acquiring focus; with nothing
        // prepared it does nothing.
        prepared?.engine?.setVolume(effectiveVolume())
    }

    /**
     * Moves the player of the command's session to its live edge (the seekToLiveEdge channel); an
     * engine without one rejects it, and the caller gets that failure.
     */
    suspend fun seekToLiveEdge(command: SessionCommand) {
        // requireSession runs first, so a stale or released session fails before the engine is
        // asked.
        requireSession(command.sessionId).engine.seekToLiveEdge()
    }

    /** The coordinator's cancelProtectedLoad: cancels the load of [loadRequestId] if it is still running. */
    fun cancelProtectedLoad(loadRequestId: String) {
        // A cancel naming an older load id, after a newer load replaced it, matches nothing and
        // leaves the running load alone.
        if (pendingLoadId == loadRequestId) {
            loadJob?.cancel()
        }
    }

    // The per-player commands ApiHandler sends, carried out through the
    // engine jobs the tree has for them.

    /** Pauses the command's session and stops its player (the stop channel). */
    fun stop(command: app.channel.SessionCommand) {
        // pause validates the session first, so an invalid command throws there before anything is
        // launched; the stop is a separate launch that does not wait for the pause's engine call.
        pause(command)
        val identity = requireSession(command.sessionId).identity
        commandScope.launch { withPrepared(identity) { player -> player.stop() } }
    }

    /** Selects an audio track ([SelectAudioTrackCoroutine]); while the engine can't, the controller keeps it. */
    suspend fun selectTrack(command: app.channel.TrackCommand) {
        // Non-strict: while the controller is detached, the track id is kept as its overrideUrl
        // instead of failing, and validate does nothing.
        runEngineCommand(
            command.sessionId,
            { it.audioTrackSequence },
            {},
            // The prepared session's engine: after a fallback, the FFmpeg engine, not the controller's.
            { _ -> with(SelectAudioTrackCoroutine(command)) { requireSession(command.sessionId).engine.invoke() } },
            { controller -> controller.overrideUrl = command.trackId },
            false,
        )
    }

    /** Selects a video track ([SelectVideoTrackCoroutine]); it needs an engine that takes commands now. */
    suspend fun selectVideoTrack(command: app.channel.VideoTrackCommand) {
        // Strict: a detached controller fails with RESOURCE_EXHAUSTED, a command overtaken by a
        // newer one fails SESSION_STALE, and nothing is deferred.
        runEngineCommand(
            command.sessionId,
            { it.videoTrackSequence },
            {},
            { _ -> with(SelectVideoTrackCoroutine(command)) { requireSession(command.sessionId).engine.invoke() } },
            {},
            true,
        )
    }

    /** Caps the video size and bitrate; while the engine can't take them, the controller keeps them. */
    suspend fun setVideoConstraints(command: app.channel.VideoConstraintsCommand) {
        // Non-strict: a detached controller keeps the constraints as its trackOverride. The engine
        // call resolves the prepared session again, so after a fallback it reaches the engine that
        // is prepared now.
        runEngineCommand(
            command.sessionId,
            { it.constraintsSequence },
            {},
            { _ -> requireSession(command.sessionId).engine.applySettings(command.constraints) },
            { controller -> controller.trackOverride = command.constraints },
            false,
        )
    }

    /** Switches the live latency mode; the engine answers with the mode now in force. */
    suspend fun switchLivePlaybackMode(command: app.channel.LivePlaybackModeCommand): app.channel.LivePlaybackConfig {
        val current = requireSession(command.sessionId)
        // The mode goes through the engine's query with value 0. An engine that keeps the default
        // query fails with UNSUPPORTED, and any other result type makes the cast throw
        // ClassCastException.
        return current.engine.query(command.mode, 0L) as app.channel.LivePlaybackConfig
    }

    /** Releases [engine]; the job completes once it has let go (LeaseWaitCoroutine.kt). */
    fun detachEngine(engine: PlaybackEngine): Deferred<Unit> = engine.release()

    // What a load (SessionLoadCoroutine.kt) clears and what it keeps of its engine's early events.
    /** The tracks and video size reported last; a new load clears them. */
    var lastTracks: List<app.channel.TrackMessage>? = null
    var lastVideoSize: app.channel.SizeMessage? = null
    /** Retries the loading engine reported before its load was committed; the commit replays them. */
    val queue = ArrayList<RetryEvent>()
    /** The latest fallback, snapshot and first frame of the loading engine, handed on at the commit. */
    var pendingFallback: FallbackEvent? = null
    var pendingSnapshot: EngineSnapshot? = null
    var pendingFirstFrame: FirstFrameEvent? = null

    /**
     * Brings the session back from the background (SessionAction kind 17, the first activity start
     * after the last one stopped), the undo of [enterBackground]: the session it kept in
     * resumeIntent takes its lease again and plays if it was playing (lockedSessionUpdateCoroutine).
     */
    fun enterForeground() {
        // Only a backgrounded, unreleased session comes back; a second call does nothing.
        if (released || !backgrounded) return
        backgrounded = false
        // Completing resumeSignal releases whatever waits on it; complete on a signal that is
        // already completed does nothing.
        resumeSignal.complete(Unit)
        // The update is stale once the session goes to the background again.
        val epoch = backgroundGeneration
        // The update runs on commandScope, so a release before it starts cancels it.
        commandScope.launch { lockedSessionUpdateCoroutine(this@PlaybackSession, epoch) }
    }

    // What the engine-event filter (DispatchingLambda's default kind) reads as fields.
    /** The identity and engine whose events the filter lets through; others are dropped. */
    @JvmField var identity: YlSessionIdentity? = null
    @JvmField var bridge: PlaybackEngine? = null
    /** The video selection kept for the listener; a fallback restart's initial one does not replace it. */
    @JvmField var videoSelection: app.channel.VideoSelectionMessage = app.channel.VideoSelectionMessage()
    /** Set once the session has moved to the software decoder ([DecoderFallbackTask]); it moves once. */
    @JvmField var fallbackActive = false
    /** A decoder failure may move the session to the software decoder. */
    @JvmField var allowSoftwareFallback = true
    /**
     * The engine a decided fallback moves away from ([DecoderFallbackTask]); what it fails with from
     * then on stays silent ([withPrepared]), as a replaced session's failures do.
     */
    @Volatile @JvmField var replacedEngine: PlaybackEngine? = null
    /** The surface the software fallback restarts on. */
    @JvmField val surfaceHolder: SurfaceTextureHolder? = videoOutput
    /** The fallback restart runs here, so release cancels it. */
    @JvmField val scope: CoroutineScope = commandScope
    /** Where the filter hands the events it lets through: the session's own [onEngineEvent]. */
    @JvmField var listener: ((Any?, Any?) -> Unit)? = { eventIdentity, event -> onEngineEvent(eventIdentity, event) }
}
