package dev.beltezo.yl_player_android

import kotlinx.coroutines.sync.withLock

/**
 * Opens the stream under the session mutex, unless another stream or an earlier open got there
 * first.
 */
class SessionLockCoroutine(
    private val session: PlaybackSession3,
    private val stream: PlaybackController,
    private val lockToken: Window,
    private val deadline: Long,
    private val config: PreparedSession,
    private val request: SeekCommand,
) {
    suspend operator fun invoke() {
        try {
            session.mutex.withLock {
                // Setup runs only if this stream is still active, within the deadline, not yet
                // started and has no cached result.
                if (session.activeStream === stream &&
                    stream.durationLimit.value <= deadline &&
                    !stream.started &&
                    stream.cachedResult == null
                ) {
                    stream.runTracked {
                        try {
                            val source = config.source
                            if (source is DataSource) {
                                // The start timestamp is in milliseconds while the intents use
                                // microseconds, so 1.5 s gives 1500 here and 1_500_000 below.
                                stream.client.streamStart(
                                    amfMap(
                                        "id" to config.id.value,
                                        "chunkSize" to config.chunkSize,
                                        "startTimestampMs" to request.position.inWholeMilliseconds,
                                    ),
                                    stream::onFrame,
                                )
                                // Set only after streamStart returns, so a failed start leaves
                                // started false.
                                stream.started = true
                            }
                            stream.renderBridge.attach(config.renderer.converter, config.renderer.onRender)
                            stream.client.streamSetVolume(acquireWindowParams.volume)
                            stream.client.streamSetPlaybackRate(acquireWindowParams.playbackRate)
                            stream.client.streamSetAudioSink(config.id, config.audioSink)
                            stream.audioSinkBound = config.audioSink != null
                            // Readiness is reset before the open call, so a ready signal raised by
                            // that open is not cleared afterwards.
                            stream.ready = false
                            stream.committedEndedOwner = 0uL
                            stream.readyEvent.reset()
                            stream.status = PlaybackPhase.Preparing
                            stream.requestedIntent =
                                PlaybackIntent(PlaybackPosition(request.position.inWholeMicroseconds), true)
                            when (source) {
                                is VideoPath -> stream.client.streamOpen(
                                    source,
                                    config.id,
                                    config.videoInfo,
                                    PlaybackIntent(PlaybackPosition(request.position.inWholeMicroseconds), false),
                                    stream::onReady
                                )
                                is VideoProgressiveDataSource -> stream.client.streamOpenProgressiveData(
                                    config.progressiveData(),
                                    source.sourceKey,
                                    config.id,
                                    config.videoInfo,
                                    source.chunkSize,
                                    PlaybackIntent(PlaybackPosition(request.position.inWholeMicroseconds), false),
                                    stream::onReady
                                )
                                is DataSource -> stream.client.streamOpenDataRelay(
                                    config.playback(),
                                    config.id,
                                    config.videoInfo,
                                    PlaybackIntent(PlaybackPosition(request.position.inWholeMicroseconds), false),
                                    stream::onReady
                                )
                            }
                            // A seek queued while the open was in flight is sent again once the
                            // open call returns.
                            if (stream.pendingIntent != null) stream.client.streamSeek(
                                    config.id,
                                    stream.pendingIntent!!
                                )
                        } catch (error: Throwable) {
                            // Any failure marks the stream released, drops its frame callback and
                            // closes it before the error is rethrown.
                            stream.physicallyReleased = true
                            stream.onFrame = null
                            stream.renderBridge.reset()
                            stream.client.streamClose(config.id)
                            throw error
                        }
                    }
                }
                // Makes the locked block yield Unit whether or not the setup ran.
                Unit
            }
        } finally {
            // The window is cleared only if it still holds this lock token, so a newer holder
            // keeps its window.
            if (stream.window === lockToken) stream.window = null
        }
    }
}
