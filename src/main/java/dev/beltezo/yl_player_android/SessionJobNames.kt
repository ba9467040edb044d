package dev.beltezo.yl_player_android

// Other names the session jobs (PlaybackStartJob.kt, PlaybackResumeJob.kt, SessionUpdateCoroutine.kt,
// LockedSessionUpdateCoroutine.kt, SessionLifecycleJob.kt, ReleaseLeaseCoroutine.kt, ShutdownTask.kt)
// use for PlaybackSession's members (PlaybackSession.kt). AudioFocusListener.handleFocusChange
// shows which is which: it suspends through stalled and raises stateVersion for the start job it
// launches.

/** Raised on every focus change, pause and play; a start from before the raise is dropped. */
var PlaybackSession.stateVersion: Long
    get() = focusGeneration
    set(value) { focusGeneration = value }

/** Focus is lost for a while: the wish to play is kept, but nothing starts. */
var PlaybackSession.stalled: Boolean
    get() = focusSuspended
    set(value) { focusSuspended = value }

/** Raised on every [PlaybackSession.enterBackground]; an update scheduled before it is stale. */
val PlaybackSession.pauseCount: Long get() = backgroundGeneration

/** The session to bring back from the background, and whether it should play then. */
var PlaybackSession.pendingSession: Pair<YlSessionIdentity, Boolean>?
    get() = resumeIntent
    set(value) { resumeIntent = value }

/** The session that starts by itself once it is ready. */
var PlaybackSession.pendingId: YlSessionIdentity?
    get() = autoplayIdentity
    set(value) { autoplayIdentity = value }

/** The failure kept for [lastId]'s session; a prepare of that session rethrows it. */
val PlaybackSession.playbackException: PlayerException? get() = lastError

var PlaybackSession.lastId: YlSessionIdentity?
    get() = failedIdentity
    set(value) { failedIdentity = value }

/** Waits for the background pause of [identity] on [lease], if one is running. */
suspend fun PlaybackSession.waitForWatcher(identity: YlSessionIdentity, lease: PlaybackController) =
    awaitBackgroundTask(identity, lease)

/** Takes audio focus and starts [player] unless the session changed meanwhile. */
suspend fun PlaybackSession.syncPlayback(player: PlaybackEngine) = startPlayback(player)

suspend fun PlaybackSession.awaitCurrent(generation: Long) = ensureLoadCurrent(generation)

/** A controller's latest end of a span ([PlaybackController.runSync] compares these). */
val Span.timeline: Long get() = endMs

/** The restore point of a cached setup. */
val PlayerSetup.session: EngineRestorePoint get() = engineRestorePoint

/**
 * [PlaybackSession.runEngineCommand] under the name StartupTask.kt uses: [sequenceOf] picks the
 * controller whose general command tickets ([PlaybackController.commands]) number the command.
 */
suspend fun PlaybackSession.runOperation(
    sessionId: String,
    sequenceOf: (PlaybackController) -> PlaybackController,
    validate: () -> Unit,
    action: suspend (PlaybackController) -> Unit,
    applyDeferred: (PlaybackController) -> Unit,
    strict: Boolean,
) = runEngineCommand(sessionId, { sequenceOf(it).commands }, validate, action, applyDeferred, strict)

/** A request naming a session: it plays that session (StartupTask.kt). */
suspend fun PlaybackSession.submit(request: app.channel.SessionCommand) = play(request)
