/*
 * Runs each participant's activation as a job on its own scope and records it in maps keyed by
 * job, player id and participant, then removes those entries again after the job is joined.
 * Activations that share a player id take turns on one per-id mutex. An interactive launch
 * increments `sequence` and cancels the current job, and an interactive body that finds a newer
 * generation is skipped. `runWithBudget` bumps a counter generation, gives `acquire` a completion
 * callback and waits under a timeout. `ensureConnected` wraps it with a 15-second budget and, on
 * failure, marks the player resource-exhausted and shuts the participant down.
 */
package dev.beltezo.yl_player_android

import android.os.SystemClock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.media.bridge.MultiCallback
import kotlinx.coroutines.coroutineScope
import tracking.TransitionCounter

class ParticipantManager(
    context: kotlinx.coroutines.CoroutineDispatcher,
) {

    /**
     * With a SupervisorJob, one activation that fails does not cancel the scope or the other jobs
     * launched on it.
     */
    @JvmField internal val scope = CoroutineScope(kotlinx.coroutines.SupervisorJob() + context)
    private val mutex = Mutex()
    /**
     * One mutex per `describeId()`, created on demand by `launchParticipant`. It is dropped once
     * no job left in `participantsByJob` has that id.
     */
    private val mutexesByPlayerId = mutableMapOf<String, Mutex>()
    @JvmField internal val jobsByParticipant = mutableMapOf<PlaybackController, Job>()
    @JvmField internal val participantsByJob = linkedMapOf<Job, PlaybackController>()
    /**
     * Holds the latest activation per id, and a new launch for the same id cancels the one stored
     * here.
     */
    private val jobsByParticipantId = mutableMapOf<String, Job>()
    private var currentJob: Job? = null
    @JvmField internal var currentParticipant: PlaybackController? = null
    @JvmField internal var pendingParticipant: PlaybackController? = null
    /**
     * Only interactive launches increment this. A non-interactive launch reads it but never
     * compares it.
     */
    @JvmField internal var sequence = 0L
    @JvmField internal var enabled = true
    /**
     * Monotonic milliseconds, used for lease deadlines.
     */
    private val clock: () -> Long = { SystemClock.elapsedRealtime() }
    @JvmField internal val participants = linkedSetOf<PlaybackController>()

    suspend fun ensureConnected(
        participant: PlaybackController,
        controller: PlayerSetup,
        delegate: TransitionCounter,
    ) {
        // Returns without touching the counter when disabled or when the participant cannot
        // proceed.
        if (!enabled || !participant.canProceed()) return
        try {
            runWithBudget(
                delegate,
                15_000L,
                false,
                DispatchingLambda(participant, 0, controller),
            )
        } catch (debug: Throwable) {
            // Any throwable, timeouts and cancellation included, is recorded and then turned into
            // `RESOURCE_EXHAUSTED`.
            MultiCallback(13).recordDiagnostic(debug, null)
            if (enabled) {
                val player = participant.player
                player.releaseFocus()
                participant.resourceExhausted = true
                player.ready = false
                player.errorReporter.fail(DecoderError.RESOURCE_EXHAUSTED, null)
            }
            if (pendingParticipant === participant) {
                pendingParticipant = null
            }
            // Shutdown runs non-cancellably, so it completes even when the caller is being
            // cancelled.
            withContext(NonCancellable) { participant.shutdown() }
            throw PlayerException(DecoderError.RESOURCE_EXHAUSTED, null)
        }
    }

    suspend fun launchParticipant(
        participant: PlaybackController,
        controller: PlaybackController?,
        current: suspend () -> Unit,
    ) {
        check(enabled)
        val interactive = participant.session.engine.isPlayable() ||
            controller?.session?.engine?.isPlayable() == true

        // `getOrPut` returns the existing mutex, so the cancelled older job and this one still
        // take turns on the same lock.
        val playerMutex = mutexesByPlayerId.getOrPut(participant.describeId()) { Mutex() }

        jobsByParticipantId[participant.describeId()]?.cancel()

        // Non-interactive: do not displace the current owner.
        val generation = if (interactive) ++sequence else sequence

        if (interactive) {
            currentJob?.cancel()
        }

        // Started lazily so it is registered in the maps before it can run or be cancelled by id.
        // A failure of the body (other than its cancellation) is kept and rethrown to the caller
        // after cleanup, instead of escaping the manager's scope.
        var bodyFailure: Throwable? = null
        val activationJob = scope.launch(start = CoroutineStart.LAZY) {
            playerMutex.withLock {
                // A newer interactive activation supersedes this one.
                if (interactive && generation != sequence) return@withLock
                // Cancellation is rethrown so the job ends as cancelled, and any other error is
                // kept in `bodyFailure`.
                try { current() } catch (e: Throwable) { if (e is CancellationException) throw e else bodyFailure = e }
            }
        }

        participantsByJob[activationJob] = participant
        jobsByParticipantId[participant.describeId()] = activationJob

        if (interactive) {
            currentParticipant = participant
            currentJob = activationJob
        }

        activationJob.start()
        var joinFailure: Throwable? = null
        try {
            // `join` throws if the calling coroutine is cancelled. That error is kept so the
            // cleanup below still runs.
            activationJob.join()
        } catch (warn: Throwable) {
            joinFailure = warn
        }
        // When the caller was cancelled mid-run, the job is cancelled and joined non-cancellably,
        // so the maps are cleaned only after the body has stopped.
        if (!activationJob.isCompleted) {
            activationJob.cancel()
            withContext(NonCancellable) { activationJob.join() }
        }

        participantsByJob.remove(activationJob)
        // Identity check, because a newer launch for the same id may already have replaced this
        // entry.
        if (jobsByParticipantId[participant.describeId()] === activationJob) {
            jobsByParticipantId.remove(participant.describeId())
        }
        if (participantsByJob.values.none { it.describeId() == participant.describeId() }) {
            mutexesByPlayerId.remove(participant.describeId())
        }
        // Cleared only if no later interactive launch took over `currentJob`.
        if (currentJob === activationJob) {
            currentJob = null
            currentParticipant = null
        }

        // A failure of the caller's own join takes precedence over a failure of the body.
        joinFailure?.let { throw it }
        bodyFailure?.let { throw it }
    }

    fun cancelForPlayer(playerId: String) {
        // Cancels every registered activation for the id. The current job is also cancelled when
        // the current or pending participant has that id.
        participantsByJob.filterValues { it.describeId() == playerId }.keys.forEach(Job::cancel)
        if (
            currentParticipant?.describeId() == playerId ||
            pendingParticipant?.describeId() == playerId
        ) {
            currentJob?.cancel()
        }
    }

    fun clearPending(
        participant: PlaybackController,
    ) {
        if (pendingParticipant === participant) {
            pendingParticipant = null
        }
    }

    suspend fun runWithBudget(
        budget: TransitionCounter,
        timeoutMs: Long,
        awaitOnFailure: Boolean,
        acquire: (LeaseAttempt, suspend () -> Unit) -> Any?,
    ): Any {
        // Example: `value` 2 gives this attempt generation 3. If another call raises it to 4
        // before the callback fires, this call throws `RESOURCE_EXHAUSTED`.
        val generation = budget.value + 1
        budget.value = generation
        val attempt = LeaseAttempt(
            generation,
            clock() + timeoutMs,
        )
        val deferred = CompletableDeferred<Any>()
        // `acquire` must return a `LeaseResult`, and the callback completes the deferred with
        // `Unit`, so the success result is `Unit`.
        val lease = acquire(attempt) { deferred.complete(Unit) } as LeaseResult
        try {
            return withTimeout(timeoutMs) {
                val result = deferred.await()
                // Even when the callback fires within the timeout, a disabled manager, a stale
                // generation or a passed deadline still fails the attempt.
                if (!enabled || attempt.generation != budget.value || clock() >= attempt.deadlineMs) {
                    throw PlayerException(DecoderError.RESOURCE_EXHAUSTED, null)
                }
                result
            }
        } catch (t: Throwable) {
            // If `awaitOnFailure` is set, the method then waits non-cancellably until the callback
            // completes the deferred before rethrowing.
            if (!lease.acquired) lease.job.cancel()
            if (awaitOnFailure) {
                withContext(NonCancellable) {
                    runCatching { deferred.await() }
                }
            }
            throw t
        }
    }

    fun trackJob(participant: PlaybackController, job: Job) {
        jobsByParticipant[participant] = job
        // The entry is removed once the job finishes, however it ends, if no newer job replaced it.
        scope.launch {
            job.join()
            jobsByParticipant.remove(participant, job)
        }
    }

    // ── The lease side (SessionLoadCoroutine.kt, LeaseActivationCoroutine.kt, SessionTeardownJob.kt) ──

    /** Exclusive activations also run one at a time on this lock, taken inside [mutex]. */
    internal val exclusiveMutex = Mutex()
    /** The participant holding the exclusive lease. */
    internal var exclusiveOwner: PlaybackController? = null
    /** The controllers an activation is moving, while it runs. */
    internal val transitioning = linkedSetOf<PlaybackController>()

    suspend fun awaitLease(
        counter: TransitionCounter,
        timeoutMs: Long,
        awaitOnFailure: Boolean,
        acquire: (LeaseAttempt, suspend () -> Unit) -> Any?,
    ): Any = runWithBudget(counter, timeoutMs, awaitOnFailure, acquire)

    /**
     * Activates [target] for a load, displacing [previous]. An interactive launch
     * makes [target] the current participant, and its activation is then the exclusive one.
     */
    suspend fun acquire(target: PlaybackController, previous: PlaybackController?, onActivated: suspend () -> Unit) {
        launchParticipant(target, previous) {
            coroutineScope {
                // The flag is true only for an interactive launch, since `launchParticipant` sets
                // `currentParticipant` before starting the job. `sequence` is read when the body
                // runs.
                LeaseActivationCoroutine(mutex, currentParticipant === target, this@ParticipantManager, sequence, previous, target, onActivated)(this)
            }
        }
    }

    /** Resumes a yielded participant from its snapshot. */
    suspend fun restore(participant: PlaybackController, snapshot: PlayerSetup, counter: TransitionCounter) =
        ensureConnected(participant, snapshot, counter)

    suspend fun teardown(participant: PlaybackController, setup: PlayerSetup, counter: TransitionCounter) =
        ensureConnected(participant, setup, counter)

    /** Lets go of [participant]: it is no longer pending, tracked or the exclusive owner. */
    fun release(participant: PlaybackController) {
        clearPending(participant)
        // The tracked job is cancelled as well as forgotten.
        jobsByParticipant.remove(participant)?.cancel()
        participants.remove(participant)
        if (exclusiveOwner === participant) exclusiveOwner = null
    }

    companion object {
        /** [ensureConnected] on [manager], as its continuation (InvokeContinuation) re-enters it. */
        @JvmStatic
        suspend fun ensureConnected(
            manager: ParticipantManager,
            participant: PlaybackController,
            controller: PlayerSetup,
            delegate: TransitionCounter,
        ) = manager.ensureConnected(participant, controller, delegate)
    }
}
