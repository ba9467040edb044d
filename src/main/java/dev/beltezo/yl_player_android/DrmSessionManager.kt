/*
 * Builds a Media3 DRM session manager that turns a format's Widevine scheme data into a
 * DrmSessionRequest, reuses or creates up to four DrmSessionImpl sessions, and publishes their
 * combined key status for a coroutine to await. setPlayer must bind a playback looper first. After
 * that, prepare and release count references on that looper's thread, and each prepare from zero
 * starts a new session generation, so sessions from an earlier generation are not reused.
 * acquireSession matches the request against the listed sessions or adds one, then
 * updateSessionState refreshes keyStatusState. awaitLicense suspends on that flow until keys or an
 * error appear, bounded by licenseTimeoutMs.
 */
package dev.beltezo.yl_player_android

import android.os.Looper
import androidx.media3.common.DrmInitData.SchemeData
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import android.os.Handler
import app.stream.TaskRunner
import kotlinx.coroutines.android.asCoroutineDispatcher

class DrmSessionManager(
  val callback: MediaDrmCallback,
  val useCbcs: Boolean,
  val licenseTimeoutMs: Long,
  val eventDispatcher: DrmSessionEventListener.EventDispatcher,
) : androidx.media3.exoplayer.drm.DrmSessionManager {
  /**
   * Applied once, by the first setPlayer call, to the playback looper.
   */
  val dependenciesFactory: (Looper) -> PlayerDependencies = LooperDependenciesFactory(useCbcs)
  /**
   * Every session acquireSession creates is listed here; the reuse search, the limit of four and
   * updateSessionState all read this list.
   */
  @JvmField val sessions = ArrayList<DrmSessionImpl>()
  // First: every active session has keys; second: the first session error, if any.
  val keyStatusState = MutableStateFlow<Pair<Boolean, DecoderError?>>(Pair(false, null))

  /**
   * Null until setPlayer runs; until then requireDependencies throws DRM_NOT_INITIALIZED, so
   * prepare, release and acquireSession fail.
   */
  var dependencies: PlayerDependencies? = null
  var playbackLooper: Looper? = null
  /**
   * prepare calls minus release calls, never below zero; acquireSession returns an error session
   * while it is zero.
   */
  var referenceCount = 0
  var sessionGeneration = 0L

  /** What the sessions are for, as their DrmSession takes it: the callback's. */
  val sessionConfig: DrmSessionConfig get() = callback.provider
  /** The licence timeout under the name the sessions' setup reads. */
  val timeoutMs: Long get() = licenseTimeoutMs

  init {
    // Accepts 1 to 60000 inclusive: 60000 passes, while 0 or 60001 throws DRM_CONFIG_INVALID.
    if (licenseTimeoutMs !in 1L..<60_001L) {
      throw PlayerException(DecoderError.DRM_CONFIG_INVALID)
    }
  }

  override fun setPlayer(looper: Looper, playerId: PlayerId) {
    // Rebinding to the same looper is a no-op that keeps the existing dependencies; a different
    // looper fails.
    if (playbackLooper != null && playbackLooper !== looper) {
      throw PlayerException(DecoderError.SESSION_STALE)
    }
    if (dependencies == null) {
      playbackLooper = looper
      dependencies = dependenciesFactory(looper)
    }
  }

  // 0: no DRM data, 2: supported by the framework, 1: unsupported.
  override fun getCryptoType(format: Format): Int {
    format.drmInitData ?: return 0
    return try {
      // Missing scheme data is allowed here, so a Widevine entry without data still counts as
      // supported; any PlayerException from building or validating yields 1.
      buildSessionRequest(format, allowMissingSchemeData = true).validate()
      2
    } catch (exception: PlayerException) {
      1
    }
  }

  override fun acquireSession(
    dispatcher: DrmSessionEventListener.EventDispatcher?,
    format: Format,
  ): DrmSession? {
    requireDependencies().threadChecker.checkThread()
    format.drmInitData ?: return null
    // Acquiring before prepare reports the error to the dispatcher and returns a failed session
    // instead of throwing.
    if (referenceCount == 0) {
        val exception = DrmUtil.toDrmException(DecoderError.SESSION_STALE)
        dispatcher?.drmSessionManagerError(exception)
        return ErrorDrmSession(DrmSession.STATE_ERROR, exception)
      }
    val request =
      try {
        buildSessionRequest(format, allowMissingSchemeData = false)
      } catch (playerException: PlayerException) {
        val exception = DrmUtil.toDrmException(playerException.kind)
        dispatcher?.drmSessionManagerError(exception)
        return ErrorDrmSession(DrmSession.STATE_ERROR, exception)
      }
    // Captured so that only sessions from the current prepare cycle match.
    val activeGeneration = sessionGeneration
    val canReuseSession = { session: DrmSessionImpl ->
      session.generation == activeGeneration &&
        !session.released &&
        session.state != DrmSession.STATE_ERROR &&
        session.request.mimeType == request.mimeType &&
        session.request.initData.contentEquals(request.initData)
    }
    // validate runs before acquire, so if it throws, the existing session gains no reference.
    sessions.firstOrNull(canReuseSession)?.let { existing ->
      request.validate()
      existing.acquire(dispatcher)
      return existing
    }
    // The size counts every listed session, released ones included, so a fifth distinct request
    // fails while four are listed.
    if (sessions.size >= 4) {
      request.validate()
      val exception = DrmUtil.toDrmException(DecoderError.RESOURCE_EXHAUSTED)
      dispatcher?.drmSessionManagerError(exception)
      return ErrorDrmSession(DrmSession.STATE_ERROR, exception)
    }
    // The state is refreshed before acquire so the flow already reflects the new, keyless session.
    val session = DrmSessionImpl(this, activeGeneration, request)
    sessions.add(session)
    updateSessionState()
    session.acquire(dispatcher)
    return session
  }

  /**
   * first checks the current value too, so this returns at once if keys or an error are already
   * present; an error is thrown even when hasKeys is also true.
   */
  suspend fun awaitLicense() {
    val result = try {
      withTimeout(licenseTimeoutMs) {
        keyStatusState.first { (hasKeys, error) -> hasKeys || error != null }
      }
    } catch (timeout: TimeoutCancellationException) {
      throw PlayerException(DecoderError.DRM_LICENSE_TIMEOUT)
    }
    result.second?.let { throw PlayerException(it) }
  }

  fun buildSessionRequest(
    format: Format,
    allowMissingSchemeData: Boolean,
  ): DrmSessionRequest {
    val drmInitData =
      format.drmInitData ?: throw PlayerException(DecoderError.DRM_CONFIG_INVALID)
    // A null scheme type counts as cenc, so it is accepted only when useCbcs is false.
    if ((drmInitData.schemeType ?: "cenc") != if (useCbcs) "cbcs" else "cenc") {
      throw PlayerException(DecoderError.DRM_SCHEME_MISMATCH)
    }
    var selected: SchemeData? = null
    // An entry with data replaces an earlier data-less pick, but a later data-less entry never
    // replaces one with data; for example, entries [no data, data A] select A.
    for (index in 0 until drmInitData.schemeDataCount) {
      val schemeData = drmInitData.get(index)
      val mimeType = schemeData.mimeType
      if (schemeData.uuid != DrmUtil.WIDEVINE_UUID ||
        (schemeData.data == null && !allowMissingSchemeData)
      ) {
        continue
      }
      val rawInitData = schemeData.data
      if (rawInitData != null && rawInitData.isEmpty()) {
        throw PlayerException(DecoderError.DRM_CONFIG_INVALID)
      }
      // The limit is 1,048,576 bytes (1 MiB); a payload of exactly that size passes.
      if (rawInitData != null && rawInitData.size > 1_048_576) {
        throw PlayerException(DecoderError.DRM_INIT_DATA_TOO_LARGE)
      }
      if (mimeType !in listOf(MimeTypes.VIDEO_MP4, MimeTypes.AUDIO_MP4)) {
        throw PlayerException(DecoderError.DRM_INIT_DATA_INVALID)
      }
      val current = selected
      // Two Widevine entries that both carry data must agree on MIME type and bytes.
      if (
        current?.data != null &&
          rawInitData != null &&
          (current.mimeType != mimeType || !current.data.contentEquals(rawInitData))
      ) {
        throw PlayerException(DecoderError.DRM_INIT_DATA_INVALID)
      }
      if (selected == null || rawInitData != null) {
        selected = schemeData
      }
    }
    val widevine = selected ?: throw PlayerException(DecoderError.DRM_INIT_DATA_INVALID)
    // The bytes are copied, so the request does not share the format's array; null data, possible
    // only when missing data is allowed, becomes an empty array.
    return DrmSessionRequest(
      mimeType = widevine.mimeType,
      initData = widevine.data?.copyOf() ?: byteArrayOf(),
    )
  }

  fun requireDependencies(): PlayerDependencies =
    dependencies ?: throw PlayerException(DecoderError.DRM_NOT_INITIALIZED)

  fun updateSessionState() {
    val activeSessions = sessions.filter { it.state != DrmSession.STATE_RELEASED }
    // A failed session's error stands while the session is still listed, even once released (a
    // player that fails on it lets its sessions go), so that awaitLicense reports that error.
    val error = sessions.firstNotNullOfOrNull { (it.error?.cause as? PlayerException)?.kind }
    // With no unreleased sessions, hasKeys is false, so awaitLicense keeps waiting.
    val hasKeys = activeSessions.isNotEmpty() && activeSessions.all {
      it.state == DrmSession.STATE_OPENED_WITH_KEYS
    }
    keyStatusState.value = Pair(hasKeys, error)
  }

  override fun prepare() {
    requireDependencies().threadChecker.checkThread()
    // The generation advances only on the transition from zero to one reference.
    if (referenceCount++ == 0) sessionGeneration++
  }

  override fun release() {
    requireDependencies().threadChecker.checkThread()
    if (referenceCount > 0) referenceCount--
  }
}

/**
 * What a DrmSessionManager needs on the player's playback looper, built once it is bound to it:
 * the looper's dispatcher, its thread check (TaskRunner kind 5) and the factory of MediaDrm
 * holders that post their events to it. The sessions ask for secure decoding (DrmSessionImpl
 * requires a secure decoder); [useCbcs] is the scheme the manager accepts.
 */
class LooperDependenciesFactory(
    @JvmField val useCbcs: Boolean,
) : (Looper) -> PlayerDependencies {
    /**
     * Each call makes a new Handler, so the dispatcher and the provider share that one handler on
     * the given looper.
     */
    override fun invoke(looper: Looper): PlayerDependencies {
        val handler = Handler(looper)
        return PlayerDependencies(handler.asCoroutineDispatcher(), TaskRunner(5, looper), DrmSessionProvider(handler, true))
    }
}
