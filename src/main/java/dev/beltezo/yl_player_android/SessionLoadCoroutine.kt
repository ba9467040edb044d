/*
 * Builds a suspend block that runs a whole load under the session's command mutex. First it waits
 * out any pending release and stops the active session. Then it resets the cached state and
 * creates an engine, either from the engine pool or from the factory, and wires the engine's
 * events into the session. It then acquires a lease through a controller whose callback commits
 * the session, and prepares the engine inside that lease. Between steps it checks that the load is
 * still current, and the catch and finally blocks clean up whatever this load set.
 */
package dev.beltezo.yl_player_android

import app.channel.DecoderPolicy as DecoderPolicyMessage
import app.channel.LoadRequest
import app.channel.LoadResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Builds the block that loads [request] into a fresh engine while holding the player's mutex.
 */
internal fun sessionLoadCoroutine(
    sessionManager: PlaybackSession,
    initialDelay: Long,
    identity: YlSessionIdentity,
    request: LoadRequest,
): suspend CoroutineScope.() -> LoadResult = {
    sessionManager.commandMutex.withLock {
        // Bail out between steps if a newer load has superseded this one.
        sessionManager.ensureLoadCurrent(initialDelay)
        // Waiting for the previous release suspends, so the next line checks again whether a newer
        // load has superseded this one.
        sessionManager.pendingRelease.join()
        sessionManager.ensureLoadCurrent(initialDelay)
        val active = sessionManager.prepared
        // The active session is stopped only when both a prepared session and a current handle
        // exist.
        if (active != null) {
            val handle = sessionManager.currentHandle
            if (handle != null) {
                sessionManager.stopSession(active.identity, handle)
            }
        }
        sessionManager.ensureLoadCurrent(initialDelay)
        // This is read after the stop, and it is passed to commitSession as the previous session.
        val previous = sessionManager.prepared
        val factory = sessionManager.engineFactory
        var session: PreparedSession? = null
        // The controller's commit callback sets this flag, which tells the catch block not to
        // discard a session that has already been committed.
        var completed = false
        // These fields are cleared before the new engine exists, so state cached from the old
        // session is never reported under the new identity.
        sessionManager.ready = false
        sessionManager.currentIdentity = identity
        sessionManager.lastState = null
        sessionManager.lastTracks = null
        sessionManager.lastError = null
        sessionManager.lastVideoSize = null
        sessionManager.pendingParticipants.clear()
        try {
            try {
                val sourceMsg = request.source
                val options = request.options
                val pool = sourceMsg.pool
                val engine: PlaybackEngine =
                    if (pool != null) {
                        val enginePool = checkNotNull(sessionManager.enginePool)
                        val sequence = enginePool.sequence
                        val instanceId = sessionManager.sessionId
                        val sessionId = identity.sessionId
                        // Next id from the pool's sequence, checked against its owning thread.
                        sequence.threadCheck()
                        // The id is taken from the pool's sequence; for example, a lastId of 41
                        // gives 42, which fills both numeric slots of the EngineKey.
                        val next = sequence.lastId + 1L
                        sequence.lastId = next
                        val key = EngineKey(instanceId, next, next, sessionId)
                        val entry =
                            PoolEntry(
                                key,
                                enginePool.sequence,
                                pool.exclusive,
                                pool.maxIdleMs,
                            ) {
                                // When the pool entry is released, this identity is handed back to
                                // the engine pool.
                                enginePool.release(identity)
                            }
                        DefaultPlaybackEngine(
                            factory.environment.context,
                            identity,
                            sourceMsg,
                            options,
                            factory.playerOptions,
                            factory.environment.dispatcher,
                            entry,
                            sessionManager.drmSessionManager(identity, sourceMsg),
                            sessionManager.drmSessionInfo(identity, sourceMsg),
                        )
                    } else {
                        factory.createEngine(identity, sourceMsg, options, sessionManager.drmSessionManager(identity, sourceMsg), sessionManager.drmSessionInfo(identity, sourceMsg))
                    }
                // The finally block sets defaultTarget back to null only while it still points at
                // this engine.
                sessionManager.engines.add(engine)
                sessionManager.defaultTarget = engine

                val decoderPolicy =
                    when (options.decoderPolicy ?: sessionManager.options.decoderPolicy) {
                        DecoderPolicyMessage.SYSTEM_DEFAULT -> DecoderPreference.DEFAULT
                        DecoderPolicyMessage.HARDWARE_PREFERRED -> DecoderPreference.PREFERRED
                        DecoderPolicyMessage.HARDWARE_REQUIRED -> DecoderPreference.HARDWARE_REQUIRED
                    }
                session = PreparedSession(identity, sourceMsg, options, engine, decoderPolicy)
                // The session's filter (DispatchingLambda's kind 2) takes the engine's events first: it
                // may move a decoder failure to the FFmpeg engine, and hands the rest on to onEngineEvent.
                sessionManager.identity = identity
                sessionManager.bridge = engine
                engine.setEventListener { eventIdentity, event -> DispatchingLambda(sessionManager, 2, engine).invoke(eventIdentity, event) }
                val controller =
                    PlaybackController(sessionManager, session) {
                        completed = true
                        sessionManager.commitSession(
                            checkNotNull(session),
                            request,
                            identity,
                            engine,
                            initialDelay,
                            previous,
                        )
                    }
                // A handle that has already been detached cannot be handed over.
                val reusable = sessionManager.currentHandle?.takeIf { it.detachReason == null }
                // The lease block checks once more that the load is current before preparing the
                // engine with the session's surface holder.
                sessionManager.leases.acquire(controller, reusable) {
                    sessionManager.ensureLoadCurrent(initialDelay)
                    engine.prepare(sessionManager.surfaceHolder)
                }
                // The generation is null when the engine reports no output info.
                LoadResult(identity.loadRequestId, identity.sessionId, engine.outputInfo()?.generation)
            } catch (error: Throwable) {
                if (!completed) {
                    // NonCancellable lets the discard finish even when the failure comes from
                    // cancellation.
                    withContext(NonCancellable) {
                        session?.let { sessionManager.discardSession(it) }
                    }
                }
                // Cancellation is reported as a LOAD_CANCELLED PlayerException, and every other
                // error is rethrown unchanged.
                if (error is CancellationException) {
                    throw PlayerException(DecoderError.LOAD_CANCELLED, null)
                }
                throw error
            }
        } finally {
            // These fields are cleared only while they still hold this load's identity.
            if (sessionManager.currentIdentity == identity) {
                sessionManager.currentIdentity = null
                sessionManager.pendingParticipants.clear()
            }
            if (sessionManager.defaultTarget === session?.engine) {
                sessionManager.defaultTarget = null
            }
            // The ready flag ends up false on every path, whether the load succeeded or failed.
            sessionManager.ready = false
        }
    }
}
