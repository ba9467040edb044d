/*
 * Runs one lease activation for a target playback controller. The work happens under a mutex
 * supplied by the caller, and exclusive activations also hold the manager's exclusiveMutex. invoke
 * makes a fresh TransitionCounter and hands off to activateLease. activateLease cancels
 * conflicting jobs, has each peer yield while snapshots are collected, then waits for the target
 * to activate. On success it restores peers and sets the exclusive owner; on failure it rolls back
 * a target that had started, restores yielded peers, and rethrows.
 */
package dev.beltezo.yl_player_android

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import app.channel.StreamIntent
import app.channel.SourceKind
import tracking.TransitionCounter

/**
 * Used as a suspend function of a CoroutineScope; its fields carry the arguments for a single
 * activation.
 */
class LeaseActivationCoroutine(
    private val lock: Mutex,
    private val exclusive: Boolean,
    private val manager: ParticipantManager,
    private val generation: Long,
    private val previous: PlaybackController?,
    private val target: PlaybackController,
    private val onActivated: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Each invocation gets its own counter, which every awaitLease and restore call receives
        // and the finally block of activateLease increments.
        val counter = TransitionCounter()
        counter.value = 0L
        lock.withLock {
            if (!exclusive) {
                activateLease(manager, exclusive, generation, previous, target, onActivated, counter, scope)
            } else {
                // Exclusive activations are additionally serialized on the manager's own lock.
                manager.exclusiveMutex.withLock {
                    activateLease(manager, exclusive, generation, previous, target, onActivated, counter, scope)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        suspend fun activateLease(
            manager: ParticipantManager,
            exclusive: Boolean,
            generation: Long,
            previous: PlaybackController?,
            target: PlaybackController,
            onActivated: suspend () -> Unit,
            counter: TransitionCounter,
            scope: CoroutineScope,
        ) {
            coroutineContext.ensureActive()
            // Because && binds tighter than ||, the sequence check applies only to exclusive runs;
            // a disabled manager cancels either kind.
            if (!manager.enabled || exclusive && generation != manager.sequence) {
                throw CancellationException()
            }

            // Stop any activation still running for the displaced participants or the target's group.
            val displaced = if (exclusive) listOfNotNull(manager.exclusiveOwner, previous) else listOfNotNull(previous)
            // Tracked participants whose describeId equals the target's also conflict, and
            // distinct drops any that are already in displaced.
            val sameGroup = manager.jobsByParticipant.keys.filter { it.describeId() == target.describeId() }
            for (participant in (displaced + sameGroup).distinct()) {
                val job = manager.jobsByParticipant[participant] ?: continue
                // NonCancellable lets the old job finish before its participant is released, even
                // if this coroutine is cancelled; ensureActive afterwards surfaces that
                // cancellation.
                withContext(NonCancellable) { job.cancelAndJoin() }
                manager.release(participant)
                coroutineContext.ensureActive()
            }

            val current = manager.exclusiveOwner
            // Example: an exclusive run with owner A and previous B gives peers [A, B]; if
            // previous is also A, distinct leaves [A]; the target itself is removed by identity.
            val peers = (if (exclusive) listOfNotNull(current, previous) else listOfNotNull(previous))
                .distinct()
                .filter { it !== target }
            manager.transitioning.addAll(peers + target)

            val snapshots = LinkedHashMap<PlaybackController, PlayerSetup>()
            val kept = LinkedHashSet<PlaybackController>()
            // If the target's generation differs from this value in the catch block, the target
            // had begun activating and must be rolled back.
            val stampBefore = target.generation
            // Set once the target has committed its activation.
            var committed = false
            try {
                onActivated()
                coroutineContext.ensureActive()

                for (peer in peers) {
                    // Peers yield one at a time, each with a 5000 ms limit, and receive snapshots,
                    // from which the restore and finishYield steps later take the yielded peers.
                    manager.awaitLease(counter, 5000L, true) { attempt, onGranted ->
                        peer.yieldForLease(attempt, snapshots, onGranted)
                    }
                    coroutineContext.ensureActive()
                }

                try {
                    val policy = target.session.source
                    // Example: a NETWORK source with ON_DEMAND intent waits 45000 ms; any other
                    // kind or intent waits 15000 ms.
                    val timeoutMs = if (policy.kind == SourceKind.NETWORK && policy.intent == StreamIntent.ON_DEMAND) {
                        45000L
                    } else {
                        15000L
                    }
                    manager.awaitLease(counter, timeoutMs, false, target::activateForLease)
                } catch (e: TimeoutCancellationException) {
                    // The target's timeout becomes a PlayerException whose reason depends on
                    // whether hardware decoding was required.
                    val reason = if (target.session.decoderRequirement == DecoderPreference.HARDWARE_REQUIRED) {
                        DecoderError.DECODER_UNAVAILABLE
                    } else {
                        DecoderError.RESOURCE_EXHAUSTED
                    }
                    throw PlayerException(reason)
                }

                coroutineContext.ensureActive()
                // Checked again because the manager may have been disabled, or its sequence
                // advanced, while the target was activating.
                if (!manager.enabled || exclusive && generation != manager.sequence) {
                    throw CancellationException()
                }

                // Only when the target's decoder requirement is not exclusive are yielded peers
                // restored, skipping those that share the target's describeId; restored peers go
                // into kept.
                if (!target.session.decoderRequirement.isExclusive()) {
                    for ((peer, snapshot) in snapshots) {
                        if (peer.describeId() == target.describeId()) continue
                        kept.add(peer)
                        manager.restore(peer, snapshot, counter)
                    }
                }

                target.commitActivation()
                // Once set, the catch block will not restore peers.
                committed = true
                if (exclusive) {
                    // The owner becomes the target if it needs exclusive decoding. Otherwise the
                    // previous owner stays if it never yielded or was restored; if neither holds,
                    // the owner is cleared.
                    manager.exclusiveOwner = if (target.session.decoderRequirement.isExclusive()) {
                        target
                    } else if (current != null && (!snapshots.containsKey(current) || kept.contains(current))) {
                        current
                    } else {
                        null
                    }
                }
                // Yielded peers that were not restored finish their yield.
                snapshots.keys.filter { it !in kept }.forEach { it.finishYield() }
            } catch (e: Throwable) {
                // The target already started a new lease: fail its pending request and roll it back.
                if (target.generation != stampBefore) {
                    // Errors raised while failing the pending request or flushing are logged, so
                    // the original exception e is still rethrown.
                    runCatching {
                        val channel = target.channel
                        try {
                            val pending = channel.pendingRequest
                            if (pending != null && !pending.completed) {
                                pending.markCompleted()
                                pending.onFailure(e)
                            }
                        } finally {
                            channel.flush()
                        }
                    }.exceptionOrNull()?.let { Logger(13).error(it, null) }

                    snapshots.keys.filter { it !in kept }.forEach { it.finishYield() }
                    // Marking committed skips the restore below, since the yielded peers have just
                    // been finished.
                    committed = true
                    withContext(NonCancellable) { target.abortActivation() }
                    if (exclusive && manager.exclusiveOwner === current) {
                        // Only if the owner is unchanged, the old owner is kept when it was
                        // restored and cleared otherwise.
                        manager.exclusiveOwner = current?.takeIf { it in kept }
                    }
                }
                if (!committed) {
                    withContext(NonCancellable) {
                        // Runs when the target never changed generation and failure came before
                        // commit; NonCancellable lets every snapshot be restored during
                        // cancellation.
                        for ((peer, snapshot) in snapshots) {
                            if (peer !in kept && peer.describeId() != target.describeId()) {
                                manager.restore(peer, snapshot, counter)
                            }
                        }
                    }
                }
                // Timeouts that reach here come from a peer's awaitLease and are reported as
                // RESOURCE_EXHAUSTED.
                throw if (e is TimeoutCancellationException) {
                    PlayerException(DecoderError.RESOURCE_EXHAUSTED)
                } else {
                    e
                }
            } finally {
                // Runs on every exit, so the counter advances and the transitioning marks are
                // removed even after a failure.
                counter.value += 1L
                manager.transitioning.removeAll(peers + target)
            }
        }
    }
}
