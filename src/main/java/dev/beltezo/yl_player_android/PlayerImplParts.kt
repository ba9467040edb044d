/*
 * Supplies PlayerImpl with its DRM lease types, its session start and release tasks, the session's
 * settings and the surface attach path. SessionStarter creates the handler thread and the
 * ExoPlayerSession, then completes eventRouter with the worker. ReleaseTask later awaits that same
 * eventRouter to quit the thread, so a release suspends until a start has completed it.
 * DrmLeaseRegistry, DrmLease and DrmSurfaceBinding share state that is kept on the registry's
 * creating thread, and the registry's leases map records which lease holds each output config.
 */
package dev.beltezo.yl_player_android

import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import app.media.bridge.MultiCallback
import hooks.LeaseHook
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import hooks.SurfaceHook

/** Whether the engine was activated (PlayerImpl.activate). */
class ActivationState {
    var activated = false
}

// The pieces PlayerImpl.kt builds on that the tree has under no other name: its DRM lease on a
// protected output, the blocks it runs on the session's thread, and what a prepare waits for.

/** The protected output a DRM engine renders to, as the lease registry keys it. */
data class DrmOutputConfig(
    @JvmField val clientId: String,
    @JvmField val sessionId: Long,
    @JvmField val keyId: Long,
    @JvmField val revision: Long,
)

/** What PlayerImpl gets for a protected source: its output config and the shared lease registry. */
class DrmSessionInfo(
    @JvmField val drmConfig: DrmOutputConfig,
    @JvmField val registry: DrmLeaseRegistry,
)

/**
 * The leases of the protected outputs, shared by the engines of one plugin and touched only on
 * the thread that built it.
 */
class DrmLeaseRegistry {
    /**
     * Captured when the registry is built; assertThread compares against it.
     */
    private val owner: Thread = Thread.currentThread()

    /** The latest config revision seen per DRM session. */
    @JvmField val latestRevisions = LinkedHashMap<Long, Long>()
    /**
     * Keyed by the data class DrmOutputConfig, so configs with equal fields share one entry, and a
     * new revision makes a different key.
     */
    @JvmField val leases = LinkedHashMap<DrmOutputConfig, DrmLease>()

    fun assertThread() {
        // check throws IllegalStateException off the owner thread.
        check(Thread.currentThread() === owner)
    }
}

/**
 * An engine's hold on a protected output. Only the active lease of a DRM session renders. The
 * surface for the engine is kept in [surface]; handing it on is [onSurfaceChanged]'s job and
 * [hook] is the lease's hook on its player, whose bodies the tree does not have.
 */
class DrmLease(
    @JvmField val registry: DrmLeaseRegistry,
    @JvmField val config: DrmOutputConfig,
    @JvmField val onSurfaceChanged: SurfaceHook,
    @JvmField val hook: LeaseHook,
) {
    /**
     * Once true, close returns early and DrmSurfaceBinding.attach stops handing surfaces on.
     */
    @JvmField var closed = false
    @JvmField var active = false
    /** Whether the engine wants the output's surface now (false while paused or stopped). */
    @JvmField var wantsSurface = false
    /** The surface the protected view bound to this output, if any. */
    @JvmField var surfaceBinding: DrmSurfaceBinding? = null
    /** The surface the engine renders to, null while it has none. */
    @JvmField var surface: Surface? = null

    /** The id of the protected output, reported as the engine's output identity. */
    val texture: Long get() = config.keyId

    fun attachSurface(surface: Surface?) {
        // Accepts null, which clears the stored surface.
        this.surface = surface
    }

    fun close() {
        // Checked first, so even a repeated close off the owner thread throws.
        registry.assertThread()
        // A second close changes nothing.
        if (closed) return
        closed = true
        active = false
        wantsSurface = false
        surface = null
        // The map entry is removed only while it is this lease; a newer lease registered under an
        // equal config stays.
        if (registry.leases[config] === this) {
            registry.leases.remove(config)
        }
    }
}

/** A surface bound to a lease's output. */
class DrmSurfaceBinding(
    @JvmField val lease: DrmLease,
    @JvmField var surface: Surface?,
) {
    /** Gives the lease the surface while it wants one. */
    fun attach(surface: Surface) {
        // A closed lease, or one that does not want a surface, keeps the surface it had. The
        // binding's own surface field is not updated here in either case.
        if (!lease.closed && lease.wantsSurface) {
            lease.attachSurface(surface)
        }
    }
}

/** Opens once the engine may attach its output; restore and prepare wait for it. */
class PlaybackGate(private val ready: Deferred<*>) {
    suspend fun awaitReady() {
        // Suspends until ready completes and rethrows its failure if it failed; the value is
        // ignored.
        ready.await()
    }
}

/**
 * What a prepare's deferred ([BufferPolicyHolder.pendingPrepare], completed by the session once the
 * tracks are known) carries: the tracks and whether any decoder on the device takes each.
 */
class TrackSnapshot(
    @JvmField val audioTracks: List<Track>,
    @JvmField val videoTracks: List<Track>,
) {
    class Track(@JvmField val isDecodable: Boolean)
}

/** The failure event an engine reports to its listener, of the failure kind named like [failure]. */
@Suppress("FunctionName")
fun PlaybackError(failure: DecoderError, cause: Throwable?): FailureEvent =
    FailureEvent(FailureKind.valueOf(failure.name), cause)

/**
 * Builds the engine's [ExoPlayerSession] on a handler thread of its own (the player's event
 * thread, [PlayerImpl.eventRouter]), on which the session runs player calls. Its events go
 * to the player's listener ([PlayerImpl.onSessionEvent]). A protected load's DRM session manager
 * goes to the session, whose media source uses it.
 */
@Suppress("FunctionName")
fun SessionStarter(player: PlayerImpl): suspend CoroutineScope.() -> ExoPlayerSession = {
    val thread = HandlerThread("yl_player_session")
    thread.start()
    val handler = Handler(thread.looper)
    val worker = Worker(thread, handler, handler.asCoroutineDispatcher())
    val eventSink = actions.MethodReference(1, player, PlayerImpl::class.java, "onSessionEvent", "onSessionEvent(Ljava/lang/Object;)V", 0, 0, 14)
    val session = withContext(worker.dispatcher) {
        // Built inside withContext on the worker's dispatcher, so creation happens on the new
        // handler thread, and the code after it runs back on the caller's context.
        ExoPlayerSession.create(player.appContext, SourceIdentity(player.identity.loadRequestId), player.source,
            player.loadOptions, sessionConfig(player), handler, eventSink, player.drmSessionManager)
    }
    player.session = session
    player.eventRouter.complete(worker)
    session
}

/**
 * The session's settings from the player's options: the load's decoder policy, else the player's;
 * the "lowLatency" profile for a low-latency buffer; the source's network limits when it manages
 * them, else the defaults (8 s connect, 15 s read, 3 retries 0.5 to 4 s apart, 5 redirects), its
 * retries also bounding live reconnects.
 */
private fun sessionConfig(player: PlayerImpl): PlayerConfig {
    val options = player.loadOptions
    // The load's decoder policy wins; the player's is the fallback.
    val policy = options.decoderPolicy ?: player.playerOptions.decoderPolicy
    // Any buffer kind other than LOW_LATENCY, or none, gives the "default" profile.
    val profile = if (options.bufferStrategy?.kind == app.channel.BufferKind.LOW_LATENCY) "lowLatency" else "default"
    val limits = player.source.networkPolicy?.takeIf { it.kind == app.channel.NetworkPolicyKind.MANAGED }
    // Example: a MANAGED policy with only maxRetries 2 gives 8000, 15000, 2 retries 500 to 4000 ms
    // apart, and 5 redirects.
    val connection = NetworkConfiguration(
        limits?.connectTimeoutMs?.toInt() ?: 8000,
        limits?.readTimeoutMs?.toInt() ?: 15000,
        limits?.maxRetries?.toInt() ?: 3,
        limits?.minRetryDelayMs ?: 500L,
        limits?.maxRetryDelayMs ?: 4000L,
        limits?.maxRedirects?.toInt() ?: 5,
    )
    // policy.name turns the enum into the string that PlayerConfig holds.
    return PlayerConfig(policy.name, profile, NetworkPolicy(connection, connection.maxRetries))
}

/** Runs one player call; [PlayerImpl.runOnMain] has already moved onto [session]'s thread. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun MainThreadCall(session: ExoPlayerSession, block: () -> Any?): suspend CoroutineScope.() -> Any? = {
    block()
}

/**
 * The work of [PlayerImpl.release], as HandlerThreadShutdownCoroutine (its Kotlin form) does it:
 * the session is disposed on its thread (PlayerTask 10, which answers whether that went cleanly),
 * then its event thread is quit, and only then is [done] completed. Failures are not reported and
 * leave [done] incomplete.
 */
@Suppress("FunctionName")
fun ReleaseTask(player: PlayerImpl, done: CompletableDeferred<Unit>): suspend CoroutineScope.() -> Unit = {
    try {
        // The answer is cast to Boolean; a non-Boolean answer throws and is caught below.
        val disposed = player.runOnMain(PlayerTask(10, player)) as Boolean
        // A false answer leaves both the event thread and done as they are.
        if (disposed) {
            // Waits for the worker that SessionStarter published. quitSafely lets messages that
            // are already due run before the looper stops.
            player.eventRouter.await().thread.quitSafely()
            done.complete(Unit)
        }
    } catch (error: Throwable) {
        // Release failures are ignored.
    }
}

/** The output watcher's hooks on a player (PlayerImpl.bindOutputWatcher); their bodies are not in the tree. */
class OutputHook(@JvmField val player: PlayerImpl, @JvmField val kind: Int)

class OutputCleanup(@JvmField val player: PlayerImpl, @JvmField val kind: Int)

/**
 * MultiCallback kind 11 (a PlayerImpl's port): attaches a native view's [surface] to the player
 * while [isCurrent] holds. The output's generation is bumped first, so the texture's earlier
 * identity goes stale.
 */
suspend fun MultiCallback.attachSurface(surface: Surface, isCurrent: () -> Boolean) {
    /**
     * Throws ClassCastException when the callback's target is not a PlayerImpl.
     */
    val player = target as PlayerImpl
    val holder = player.output
    /**
     * With no output, a released player or a stale surface, it returns before the generation is
     * touched.
     */
    if (holder == null || player.released || !isCurrent()) return
    val generation = holder.generation
    /**
     * A closed generation is left as it is.
     */
    if (!generation.closed) {
        generation.value += 1L
    }
    /**
     * Read after the bump, so the identity handed to the session reflects the new generation
     * value.
     */
    val identity = holder.currentIdentity()
    player.runOnMain {
        // Skipped when the player was released or the surface went stale meanwhile.
        if (!player.released && isCurrent()) {
            val playback = player.requireSession()
            playback.attachOutputSurface(surface, identity)
            // The fast path is allowed only once the surface is attached.
            playback.fastPathAllowed = true
            // Called after the flag is set, so the updated setting sees the fast path allowed.
            playback.updateFastPathSetting()
        }
    }
}
