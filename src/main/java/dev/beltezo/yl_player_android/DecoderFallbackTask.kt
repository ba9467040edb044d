/*
 * Swaps a session's Media3 engine for an FFmpeg engine on the same prepared load. Construction
 * only marks the current bridge as replacedEngine. invoke performs the swap, guarded by the
 * fallbackActive latch, and points engines, prepared and bridge at the new engine before the old
 * one is released.
 */
package dev.beltezo.yl_player_android

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The software-fallback restart (DispatchingLambda, on a decoder failure of the Media3 engine): the
 * session's prepared load moves, once, to the FFmpeg engine on [holder]; the Media3 engine is let
 * go, Dart hears onEngineChanged ([PlaybackSessionTracker.onFallback]), the FFmpeg engine opens the
 * load (its failure fails the session), and playback resumes if it was wanted.
 */
class DecoderFallbackTask(
    private val session: PlaybackSession,
    private val holder: SurfaceTextureHolder,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    init {
        // The move is decided when the filter builds this task: from here on the Media3 engine is
        // being replaced, and a command that fails on it meanwhile is no failure of the session.
        if (!session.fallbackActive && session.prepared != null) {
            session.replacedEngine = session.bridge
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        // fallbackActive makes the swap happen at most once per session: a second task returns
        // here without touching the session.
        if (session.released || session.fallbackActive) {
            return
        }
        // With no prepared load there is nothing to move; the latch stays unset, so a later task
        // may still fall back.
        val current = session.prepared ?: return
        session.fallbackActive = true
        val environment = session.engineFactory.environment
        val engine = FfmpegPlayer(
            environment.context,
            current.identity,
            current.source,
            current.options,
            session.options,
            environment.dispatcher,
            null,
        )
        val previous = current.engine
        session.engines.remove(previous)
        session.engines.add(engine)
        session.prepared = PreparedSession(current.identity, current.source, current.options, engine, current.decoderRequirement)
        session.bridge = engine
        // The listener is attached before prepare, so every event the new engine emits reaches
        // onEngineEvent.
        engine.setEventListener(session::onEngineEvent)
        // The old engine is released only after engines, prepared and bridge all point at the new
        // one.
        previous.release()
        // Dart hears of the move before the FFmpeg engine's first state, which carries its streams.
        session.errorReporter.onFallback(FallbackEvent("decoderFailure"))
        try {
            engine.prepare(holder)
        } catch (e: PlayerException) {
            // The FFmpeg engine could not open the load: the session fails with the engine's error.
            session.errorReporter.fail(e.kind, e)
            // The new engine stays installed and fallbackActive stays true, so a failed prepare is
            // never followed by a second fallback.
            return
        }
        if (session.wantsPlay) {
            session.startPlayback(engine)
        }
    }
}
