package dev.beltezo.yl_player_android

import java.util.concurrent.CancellationException

internal suspend fun sessionLifecycle(owner: PlaybackController, call: Player) {
	val sink = call.videoOutput
	owner.ensureAvailable()
	val session = owner.session
	val cached = owner.cachedResult
	// Positions are captured before the engine is reconfigured; runSync later receives this
	// snapshot.
	val pending = PendingResult(owner.lastPosition.timeline, owner.durationLimit.timeline)
	if (cached == null) session.engine.updateRoute(sink)
	else {
		owner.prepared = true
		owner.pendingRequest = null
		session.engine.applyConfig(owner.buildConfig(cached.session), sink)
	}
	owner.session.engine.setVolume(call.effectiveVolume())
	if (cached != null) owner.runSync(pending)
	// Rethrow a playback failure only if it belongs to the current session.
	call.playbackException?.let { if (call.lastId == owner.session.identity) throw it }
	// Returns normally only when none of released, started or recovering is set; otherwise ends
	// with CancellationException.
	if (!call.released && !call.started && !call.backgrounded) return
	throw CancellationException()
}

internal suspend fun sessionLifecycleWithLicense(owner: PlaybackController, license: LicenseInfo, call: Player) {
	owner.prepared = true
	owner.pendingRequest = null
	val pending = PendingResult(owner.lastPosition.timeline, owner.durationLimit.timeline)
	val engine = owner.session.engine
	engine.applyConfig(owner.buildConfig(license.session), call.videoOutput)
	owner.session.engine.setVolume(call.effectiveVolume())
	owner.runSync(pending)
	if (!owner.canProceed()) return
	owner.cachedResult = null
	call.ready = false
	// Read before clearing, so a request set during runSync can still be enqueued below.
	val request = owner.pendingRequest
	owner.prepared = false
	owner.pendingRequest = null
	if (owner.canProceed() && request != null) owner.player.errorReporter.enqueue(request)
}

/**
 * The restore of a yielded controller from the snapshot taken when it yielded ([setup]): the job a
 * lease's timer runs (DispatchingLambda kind 0). The snapshot is the one captured here, not any later.
 */
class SessionLifecycleJob(
	private val owner: PlaybackController,
	private val setup: PlayerSetup,
	private val call: Player,
	@Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend () -> Unit {
	override suspend fun invoke() = sessionLifecycleWithLicense(
		owner,
		LicenseInfo(setup.id, setup.setup, setup.metadata, setup.engineRestorePoint, setup.drmData),
		call,
	)
}
