package dev.beltezo.yl_player_android

import java.util.concurrent.CancellationException

internal suspend fun sessionLifecycle(owner: PlaybackController, player: PlaybackSession) {
	val sink = player.videoOutput
	owner.ensureAvailable()
	val session = owner.session
	val cached = owner.cachedResult
	// Positions are captured before the engine is reconfigured; runSync later receives this
	// snapshot.
	val pending = PendingResult(owner.lastPosition.endMs, owner.durationLimit.endMs)
	if (cached == null) session.engine.prepare(sink)
	else {
		owner.prepared = true
		owner.pendingRequest = null
		session.engine.restore(owner.buildConfig(cached.engineRestorePoint), sink)
	}
	owner.session.engine.setVolume(player.effectiveVolume())
	if (cached != null) owner.runSync(pending)
	// Rethrow a playback failure only if it belongs to the current session.
	player.lastError?.let { if (player.failedIdentity == owner.session.identity) throw it }
	// Returns normally only when none of released, started or recovering is set; otherwise ends
	// with CancellationException.
	if (!player.released && !player.started && !player.backgrounded) return
	throw CancellationException()
}

internal suspend fun sessionLifecycleWithLicense(owner: PlaybackController, license: RestorePointSnapshot, player: PlaybackSession) {
	owner.prepared = true
	owner.pendingRequest = null
	val pending = PendingResult(owner.lastPosition.endMs, owner.durationLimit.endMs)
	val engine = owner.session.engine
	engine.restore(owner.buildConfig(license.session), player.videoOutput)
	owner.session.engine.setVolume(player.effectiveVolume())
	owner.runSync(pending)
	if (!owner.canProceed()) return
	owner.cachedResult = null
	player.ready = false
	// Read before clearing, so a request set during runSync can still be enqueued below.
	val request = owner.pendingRequest
	owner.prepared = false
	owner.pendingRequest = null
	if (owner.canProceed() && request != null) owner.player.errorReporter.applySnapshot(request)
}

/**
 * The restore of a yielded controller from the snapshot taken when it yielded ([setup]): the job a
 * lease's timer runs (DispatchingLambda kind 0). The snapshot is the one captured here, not any later.
 */
class SessionLifecycleJob(
	private val owner: PlaybackController,
	private val setup: PlayerSetup,
	private val player: PlaybackSession,
	@Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend () -> Unit {
	override suspend fun invoke() = sessionLifecycleWithLicense(
		owner,
		RestorePointSnapshot(setup.id, setup.setup, setup.metadata, setup.engineRestorePoint, setup.drmData),
		player,
	)
}
