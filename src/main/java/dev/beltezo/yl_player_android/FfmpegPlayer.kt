package dev.beltezo.yl_player_android

import android.content.Context
import android.media.AudioManager
import android.media.MediaCodec
import android.os.SystemClock
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.channel.LoadOptionsMessage
import app.channel.DecoderPolicy
import app.channel.DiagnosticsMessage
import messages.MediaStreamType
import app.channel.PlayerStatus
import app.channel.PlayerOptionsMessage
import messages.ProgressMessage
import messages.SourceKind
import app.channel.SourceMessage
import messages.TimingsMessage
import app.channel.TrackKind
import app.channel.TrackMessage
import app.channel.VideoConstraints
import messages.VideoLayoutMessage
import messages.VideoSizeMessage
import render.FrameQueue
import stats.TransferStats

/**
 * Player backed by the native FFmpeg bridge. Audio is written to an AudioTrack sink,
 * video packets are fed to a decoder and paced against the audio clock.
 */
class FfmpegPlayer(
    private val appContext: Context,
    private val identity: ClientIdentity,
    private val sourceConfig: SourceMessage,
    private val playerConfig: LoadOptionsMessage,
    playerOptions: PlayerOptionsMessage,
    mainDispatcher: CoroutineDispatcher,
    private val transferStats: TransferStats?,
) : PlayerBridge2 {

    @Volatile private var isPlayingState = false
    @Volatile private var released = false

    private var playStartNanos: Long = 0L
    private var firstFrameReported = false
    private var firstFrameAtMs: Long = 0L
    private var openStartMs: Long = 0L
    private var preparedAtMs: Long = 0L
    private var seekGeneration: Long = 0L
    private var ended = false

    private var listener: (suspend (PlayerEvent) -> Unit)? = null
    private var session: NativeSession? = null
    private var videoStream: StreamInfo? = null
    private var audioStream: StreamInfo? = null
    private var resolvedMediaUrl: String? = null
    private var title: String? = null
    private var videoDecoder: VideoDecoder? = null
    private var audioSink: PcmAudioSink? = null
    private var videoOutput: VideoOutput? = null
    private var surfaceHolder: SurfaceTextureHolder? = null
    private var loadJob: Job? = null
    private var failed = false

    private val decoderPolicyFor: (StreamInfo) -> DecoderPolicy = { _ ->
        playerConfig.decoderPolicy ?: playerOptions.defaultDecoderPolicy
    }
    private val seeker: (NativeSession, Long) -> Boolean = { nativeSession, positionUs ->
        YlFfmpegBridge.nativeSeek(nativeSession.handle, positionUs)
    }
    private val isAudioCodecSupported: (AudioCodec) -> Boolean = { it in SUPPORTED_AUDIO_CODECS }
    private val audioManager by lazy { appContext.getSystemService(AudioManager::class.java) }

    private val mainScope = CoroutineScope(SupervisorJob() + mainDispatcher)
    /**
     * This single worker thread serialises all state changes and native calls. The non-volatile
     * fields rely on only ever being touched from it.
     */
    private val workerDispatcher = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "YlFfmpegJniWorker")
    }.asCoroutineDispatcher()
    private val workerScope = CoroutineScope(SupervisorJob() + workerDispatcher)

    private var stateFlow: PlayerState = PlayerState.UNSUPPORTED
    private var streamType: MediaStreamType = MediaStreamType.UNKNOWN
    private val defaultConfig: DecoderPolicy = playerConfig.decoderPolicy
        ?: playerOptions.defaultDecoderPolicy

    // Positions are kept in microseconds.
    private var positionAnchorUs: Long = playerConfig.startPositionMs?.times(1000) ?: 0L
    private var basePositionUs: Long = positionAnchorUs
    private var playbackRate: Double = 1.0
    private var volume: Double = 1.0
    private var selectedAudioIndex: Int = -1

    /** Feeds every pending packet that is due within the presentation window. */
    private fun feedDuePackets(pending: ArrayDeque<MediaPacket>) {
        while (!pending.isEmpty()) {
            val ptsUs = pending.first().ptsUs
            val nowUs = currentPositionUs()
            // A packet is fed when its PTS is at most 12 ms (12000 us) ahead of the clock. Packets
            // with no PTS (Long.MIN_VALUE) are always fed immediately.
            val timing = if (ptsUs != Long.MIN_VALUE && ptsUs - nowUs > 12000L) PacketTiming.WAIT else PacketTiming.PRESENT
            if (timing == PacketTiming.WAIT) {
                break
            }
            queueVideoPacket(pending.removeFirst())
        }
    }

    private fun publishState(status: PlayerStatus, isPlaying: Boolean) {
        val progress = buildProgress()
        val video = videoStream
        val layout = if (video != null) {
            VideoLayoutMessage(
                VideoSizeMessage(video.width.toDouble(), video.height.toDouble()),
                VideoSizeMessage(video.width.toDouble(), video.height.toDouble()),
                1.0,
                0L,
            )
        } else {
            null
        }
        // Track ids use the "ffmpeg-audio-<stream index>" form that selectAudioTrack parses back.
        val audioTracks = requireSession().info.streams
            .filter { it.type == StreamType.AUDIO }
            .map { stream ->
                TrackMessage(
                    id = "ffmpeg-audio-${stream.index}",
                    kind = TrackKind.AUDIO,
                    language = stream.language,
                    codec = stream.codec.name.lowercase(Locale.ROOT),
                    bitrate = if (stream.bitRate > 0L) stream.bitRate else null,
                    selected = stream.index == selectedAudioIndex,
                )
            }
        val currentVideo = videoStream
        val videoTracks = if (currentVideo != null) {
            listOf(
                TrackMessage(
                    id = "ffmpeg-video-${currentVideo.index}",
                    kind = TrackKind.VIDEO,
                    codec = currentVideo.codec.name.lowercase(Locale.ROOT),
                    bitrate = if (currentVideo.bitRate > 0L) currentVideo.bitRate else null,
                    width = currentVideo.width.toLong(),
                    height = currentVideo.height.toLong(),
                    selected = true,
                ),
            )
        } else {
            null
        }
        val snapshot = PlayerSnapshot(
            status,
            progress,
            layout,
            audioTracks,
            videoTracks ?: emptyList(),
            streamType,
            title,
            buildTimings(),
            isPlaying,
            null,
            DiagnosticsMessage(),
        )
        emit(SnapshotEvent(snapshot))
    }

    private fun startPump() {
        // Starting the pump is a no-op while a pump job is still running, so play() and open() can
        // both call it.
        val job = loadJob
        if (job != null && job.isActive) {
            return
        }
        loadJob = workerScope.launch {
            try {
                while (isActive && !released) {
                    // A null packet means the native reader has nothing more, and the pump loop
                    // ends.
                    val packet = YlFfmpegBridge.nativeReadVideoPacket(requireSession().handle) ?: break
                    feedPacketWhenDue(packet, seekGeneration)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                fail(e)
            }
        }
    }

    private fun fail(error: Throwable) {
        // Only the first error is reported, and none after release. Marking failed first stops
        // repeat reports.
        if (!released && !failed) {
            failed = true
            isPlayingState = false
            loadJob?.cancel(null)
            // The native cancel signal is fired so that blocking native work is interrupted along
            // with the job.
            session?.cancelSignal?.cancel()
            val code = (error as? PlayerException)?.code ?: ErrorCode.PLATFORM_FAILURE
            emit(ErrorEvent(code, error))
        }
    }

    private suspend fun presentNextFrame(frames: FrameQueue, generation: Long) {
        val ptsUs = frames.timestamps.firstOrNull() ?: return
        if (awaitPresentationTime(ptsUs, generation)) {
            frames.releaseFirst()
            onFramesRendered(1)
        }
    }

    private suspend fun feedPacketWhenDue(packet: MediaPacket, generation: Long): Boolean {
        if (!awaitPresentationTime(packet.ptsUs, generation)) {
            return false
        }
        queueVideoPacket(packet)
        return true
    }

    private fun seekInternal(positionUs: Long) {
        if (!seeker(requireSession(), positionUs)) {
            throw PlayerException(ErrorCode.SEEK_FAILED, null)
        }
        resetTo(positionUs)
    }

    override suspend fun refresh() {
        withContext(workerDispatcher) {
            publishState(
                if (isPlayingState) PlayerStatus.PLAYING else PlayerStatus.PAUSED,
                isPlayingState,
            )
        }
    }

    /**
     * Suspends until [ptsUs] is close enough to the playback clock. Returns false when the
     * player is released or a seek happened in the meantime.
     */
    private suspend fun awaitPresentationTime(ptsUs: Long, generation: Long): Boolean {
        // The generation check ends waits that were started before a seek, so stale packets and
        // frames are dropped rather than presented.
        while (!released && generation == seekGeneration) {
            if (isPlayingState) {
                if (ptsUs != Long.MIN_VALUE) {
                    val nowUs = currentPositionUs()
                    val timing = if (ptsUs != Long.MIN_VALUE && ptsUs - nowUs > 12000L) PacketTiming.WAIT else PacketTiming.PRESENT
                    if (timing != PacketTiming.PRESENT) {
                        // Sleeps for the remaining gap, clamped to 1–20 ms, then re-checks. This
                        // keeps rate changes, pauses and seeks responsive. A 50 ms gap is waited
                        // out as 20 ms steps.
                        delay(((ptsUs - currentPositionUs()) / 1000).coerceIn(1L, 20L))
                        continue
                    }
                }
                return true
            }
            // While paused, the wait polls every 10 ms and keeps holding the item.
            delay(10L)
        }
        return false
    }

    private fun currentPositionUs(): Long {
        val sink = audioSink
        if (sink != null) {
            val stream = sink.stream
            val track = sink.track
            var clockUs: Long? = null
            if (track != null && sink.startPtsUs != Long.MIN_VALUE && stream.sampleRate > 0) {
                // playbackHeadPosition is a signed 32-bit counter that wraps, so masking reads it
                // as unsigned. A raw -1 becomes 4294967295 frames instead of a negative position.
                val headFrames = track.playbackHeadPosition.toLong() and 0xffffffffL
                if (!sink.useTimestamps) {
                    // Head position in frames converted to microseconds and offset by the first
                    // written PTS. For example, 96000 frames at 48000 Hz is 2_000_000 us past
                    // startPtsUs.
                    clockUs = headFrames * 1_000_000L / stream.sampleRate + sink.startPtsUs
                } else {
                    // A zero timestampNanos means no timestamp has been captured yet, so one is
                    // fetched before extrapolating.
                    if (sink.timestampNanos == 0L) {
                        sink.refreshTimestamp(track)
                    }
                    val nowNanos = System.nanoTime()
                    var positionUs = sink.startPtsUs
                    val sampleRate = stream.sampleRate
                    val timestampFrames = sink.timestampFrames
                    val timestampNanos = sink.timestampNanos
                    val speed = sink.speed
                    val writtenFrames = sink.framesWritten
                    if (sampleRate > 0) {
                        // Extrapolate from the last timestamp, capped at what has been written.
                        val timestampUs = timestampFrames * 1_000_000L / sampleRate + positionUs
                        val elapsedNanos = nowNanos - timestampNanos
                        // Extrapolates from the last timestamp, scaled by speed, with negative
                        // elapsed time treated as zero. The result is clamped between startPtsUs
                        // and the end of the written audio. For example, a timestamp at 1_000_000
                        // us plus 20 ms at speed 1.5 gives 1_030_000 us, unless less audio has
                        // been written.
                        positionUs = (timestampUs + ((if (elapsedNanos < 0L) 0L else elapsedNanos) / 1000 * speed).toLong())
                            .coerceIn(positionUs, writtenFrames * 1_000_000L / sampleRate + positionUs)
                    }
                    val startPtsUs = sink.startPtsUs
                    val written = sink.framesWritten
                    // When the clock has reached the end of the written audio, the timestamp is
                    // re-anchored to now. Later extrapolation then starts from the written end
                    // rather than jumping past it.
                    if (positionUs == written * 1_000_000L / stream.sampleRate + startPtsUs) {
                        sink.timestampFrames = written
                        sink.timestampNanos = nowNanos
                    }
                    clockUs = positionUs
                }
            }
            if (clockUs != null) {
                return clockUs
            }
        }
        // This is the wall clock used without a usable audio clock: base position plus elapsed
        // time times rate. For example, base 2_000_000 us plus 500 ms at rate 2.0 gives 3_000_000
        // us.
        if (isPlayingState && playStartNanos != 0L) {
            return basePositionUs + ((System.nanoTime() - playStartNanos) / 1000 * playbackRate).toLong()
        }
        // When paused or never started, the clock stays frozen at the anchor.
        return positionAnchorUs
    }

    private fun emit(event: PlayerEvent) {
        // Listener calls are posted to the main dispatcher. The listener is read when the
        // coroutine runs, not when emit is called.
        mainScope.launch {
            listener?.invoke(event)
        }
    }

    private fun onFramesRendered(count: Int) {
        // The first-frame time is recorded once per open or seek. The event is skipped when there
        // is no surface holder, but the flag is still set.
        if (count > 0 && !firstFrameReported) {
            firstFrameReported = true
            firstFrameAtMs = SystemClock.elapsedRealtime()
            val atMs = firstFrameAtMs
            val holder = surfaceHolder
            if (holder != null) {
                emit(FirstFrameEvent(holder, atMs))
            }
        }
    }

    private fun buildTimings(): TimingsMessage {
        val bytes = transferStats?.totalBytes?.get()
        val preparedMs = preparedAtMs
        // Load and first-frame delays stay null until their end time has been set. Zero means
        // unset.
        val loadMs = if (preparedMs > 0L) preparedMs - openStartMs else null
        val firstFrameMs = firstFrameAtMs
        val firstFrameDelayMs = if (firstFrameMs > 0L) firstFrameMs - openStartMs else null
        return TimingsMessage(loadMs = loadMs, firstFrameMs = firstFrameDelayMs, bytesRead = bytes)
    }

    private fun queueVideoPacket(packet: MediaPacket) {
        val decoder = videoDecoder ?: return
        var rendered = decoder.drain()
        if (decoder.needsCodecConfig) {
            // Codec config is queued once, before the first data packet, flagged as config with
            // PTS 0.
            rendered = decoder.queueInput(decoder.codecConfig, 0L, MediaCodec.BUFFER_FLAG_CODEC_CONFIG) || rendered
            decoder.needsCodecConfig = false
        }
        val data = packet.data.toByteArray()
        val ptsUs = packet.ptsUs
        val flags = if (packet.isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
        // Negative PTS values are clamped to 0 before being queued to the decoder.
        if (!decoder.queueInput(data, if (ptsUs >= 0L) ptsUs else 0L, flags) && !rendered) {
            return
        }
        onFramesRendered(1)
    }

    private fun requireSession(): NativeSession = checkNotNull(session)

    private fun resetTo(positionUs: Long) {
        videoDecoder?.flush(positionUs)
        audioSink?.reset(positionUs)
        YlFfmpegBridge.nativeFlush(requireSession().handle)
        // The generation is bumped only after decoder, sink and native buffers are flushed. Any
        // in-flight awaitPresentationTime then returns false.
        seekGeneration += 1L
        positionAnchorUs = positionUs
        basePositionUs = positionUs
        // Clock values are rebased so the wall clock restarts from the seek target.
        playStartNanos = System.nanoTime()
        // Cleared so the first frame after a seek is reported again.
        firstFrameReported = false
        firstFrameAtMs = 0L
    }

    private fun buildProgress(): ProgressMessage {
        val positionUs = currentPositionUs()
        val bufferedFloor = 0L
        val divisor = 1000L
        // Negative positions are reported as 0.
        val positionMs = (if (positionUs < 0L) 0L else positionUs) / divisor
        val durationUs = requireSession().info.durationUs
        // A negative duration means unknown, so it is reported as null.
        val durationMs = if (durationUs < 0L) null else durationUs / divisor
        val bufferedUs = currentPositionUs()
        val bufferedMs = (if (bufferedUs >= 0L) bufferedUs else bufferedFloor) / divisor
        val seekable = requireSession().info.isSeekable
        val kind = sourceConfig.kind
        val isLive = kind == SourceKind.LIVE
        return ProgressMessage(positionMs, durationMs, bufferedMs, seekable, isLive, kind == SourceKind.LIVE)
    }

    override fun release(): Deferred<Unit> {
        // released is set before the worker job is queued, so pump and wait loops exit on their
        // next check.
        released = true
        session?.cancelSignal?.cancel()
        val done = CompletableDeferred<Unit>()
        workerScope.launch {
            loadJob?.cancel()
            session = null
            done.complete(Unit)
        }
        return done
    }

    override suspend fun selectAudioTrack(trackId: String) {
        withContext(workerDispatcher) {
            // Ids without a numeric index after the prefix are ignored and leave the selection
            // unchanged.
            val index = trackId.removePrefix("ffmpeg-audio-").toIntOrNull() ?: return@withContext
            selectedAudioIndex = index
            publishState(
                if (isPlayingState) PlayerStatus.PLAYING else PlayerStatus.PAUSED,
                isPlayingState,
            )
        }
    }

    override fun setListener(listener: (suspend (PlayerEvent) -> Unit)?) {
        this.listener = listener
    }

    override suspend fun onHostPaused() {
        pause()
    }

    override suspend fun onHostResumed() {
    }

    override suspend fun prepare(config: PlaybackConfig, output: VideoOutput) {
        open(output)
        seekTo(config.startPositionMs)
        setPlaybackSpeed(config.speed)
        setVolume(config.volume)
        if (config.autoPlay) {
            play()
        } else {
            pause()
        }
    }

    override suspend fun setVolume(volume: Double) {
        withContext(workerDispatcher) {
            this@FfmpegPlayer.volume = volume
            audioSink?.track?.setVolume(volume.toFloat())
        }
    }

    override suspend fun applyVideoConstraints(constraints: VideoConstraints) {
        val video = videoStream ?: return
        val maxWidth = constraints.maxWidth
        // A null limit means unbounded. Exceeding any one limit throws UNSUPPORTED, because this
        // player has a single video stream.
        if (maxWidth == null || video.width <= maxWidth) {
            val maxHeight = constraints.maxHeight
            if (maxHeight == null || video.height <= maxHeight) {
                val maxBitrate = constraints.maxBitrate
                if (maxBitrate == null || video.bitRate <= maxBitrate) {
                    return
                }
            }
        }
        throw PlayerException(ErrorCode.UNSUPPORTED, null)
    }

    override suspend fun currentProgress(): ProgressMessage =
        withContext(workerDispatcher) {
            buildProgress()
        }

    override suspend fun stop() {
        // The cancel signal is sent from the calling thread, since the single worker thread may be
        // busy inside the pump's native read.
        session?.cancelSignal?.cancel()
        withContext(workerDispatcher) {
            loadJob?.cancel()
            isPlayingState = false
            positionAnchorUs = currentPositionUs()
            publishState(PlayerStatus.STOPPED, false)
        }
    }

    override suspend fun pause() {
        withContext(workerDispatcher) {
            if (!isPlayingState) {
                return@withContext
            }
            // The current position is captured before clearing isPlayingState. Otherwise the clock
            // would fall back to the stale anchor.
            basePositionUs = currentPositionUs()
            positionAnchorUs = basePositionUs
            isPlayingState = false
            audioSink?.track?.pause()
            publishState(PlayerStatus.PAUSED, false)
        }
    }

    override suspend fun open(output: VideoOutput) {
        withContext(workerDispatcher) {
            videoOutput = output
            if (session == null) {
                openStartMs = SystemClock.elapsedRealtime()
                session = NativeSession.open(appContext, sourceConfig)
                preparedAtMs = SystemClock.elapsedRealtime()
            }
            startPump()
        }
    }

    override suspend fun setPlaybackSpeed(speed: Double) {
        withContext(workerDispatcher) {
            // The clock is rebased before the rate changes, so time already played is not rescaled
            // by the new rate.
            basePositionUs = currentPositionUs()
            playStartNanos = System.nanoTime()
            playbackRate = speed
        }
    }

    override fun hasVideo(): Boolean = videoStream != null

    override suspend fun seekToLiveEdge() {
        // Only live sources have a live edge, so any other kind is rejected before touching the
        // session.
        if (sourceConfig.kind != SourceKind.LIVE) {
            throw PlayerException(ErrorCode.UNSUPPORTED, null)
        }
        withContext(workerDispatcher) {
            // For live sources, the live edge is taken to be the reported duration.
            seekInternal(requireSession().info.durationUs)
        }
    }

    override suspend fun detachVideoOutput() {
        withContext(workerDispatcher) {
            videoOutput = null
        }
    }

    override suspend fun seekTo(positionMs: Long) {
        withContext(workerDispatcher) {
            seekInternal(positionMs * 1000L)
        }
    }

    override suspend fun play() {
        withContext(workerDispatcher) {
            if (isPlayingState) {
                return@withContext
            }
            // The start time is set before the playing flag, so the wall clock never sees playing
            // with an old start.
            playStartNanos = System.nanoTime()
            isPlayingState = true
            audioSink?.track?.play()
            startPump()
            publishState(PlayerStatus.PLAYING, true)
        }
    }

    override suspend fun onTrimMemory(level: Int) {
    }

    companion object {
        val SUPPORTED_AUDIO_CODECS: Set<AudioCodec> = setOf(
            AudioCodec.AAC,
            AudioCodec.MP3,
            AudioCodec.AC3,
            AudioCodec.EAC3,
            AudioCodec.DTS,
            AudioCodec.FLAC,
            AudioCodec.OPUS,
            AudioCodec.VORBIS,
        )
    }
}
