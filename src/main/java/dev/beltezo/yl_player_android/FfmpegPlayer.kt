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
import app.channel.DecoderMode
import app.channel.PlayerStatus
import app.channel.PlayerOptionsMessage
import messages.ProgressMessage
import app.channel.StreamIntent
import app.channel.SourceMessage
import messages.TimingsMessage
import app.channel.TrackKind
import messages.TrackMessage
import app.channel.VideoConstraints
import app.channel.VideoGeometry
import app.channel.SizeMessage
import render.FrameQueue
import stats.TransferStats
import output.OutputStage

/**
 * Player backed by the native FFmpeg bridge. Audio is written to an AudioTrack sink,
 * video packets are fed to a decoder and paced against the audio clock.
 */
class FfmpegPlayer(
    private val appContext: Context,
    private val identity: YlSessionIdentity,
    private val sourceConfig: SourceMessage,
    private val playerConfig: LoadOptionsMessage,
    playerOptions: PlayerOptionsMessage,
    mainDispatcher: CoroutineDispatcher,
    private val transferStats: TransferStats?,
) : FfmpegEngine {

    @Volatile @JvmField internal var playing = false
    @Volatile private var released = false

    private var playStartNanos: Long = 0L
    private var firstFrameReported = false
    private var firstFrameAtMs: Long = 0L
    private var openStartMs: Long = 0L
    private var preparedAtMs: Long = 0L
    private var seekGeneration: Long = 0L
    private var ended = false

    private var listener: (suspend (PlayerEvent) -> Unit)? = null
    private var session: FfmpegStreamReader? = null
    private var videoStream: NativeStreamInfo? = null
    private var audioStream: NativeStreamInfo? = null
    private var resolvedMediaUrl: String? = null
    private var videoDecoderName: String? = null
    private var videoDecoder: VideoDecoder? = null
    @JvmField internal var audioSink: PcmAudioSink? = null
    private var videoOutput: SurfaceTextureHolder? = null
    private var surfaceHolder: SurfaceTextureHolder? = null
    private var loadJob: Job? = null
    private var failed = false

    private val decoderPolicyFor: (NativeStreamInfo) -> DecoderPolicy = { _ ->
        playerConfig.decoderPolicy ?: playerOptions.decoderPolicy
    }
    private val seeker: (FfmpegStreamReader, Long) -> Boolean = { nativeSession, positionUs ->
        YlFfmpegBridge.nativeSeek(nativeSession.handle, positionUs)
    }
    private val isAudioCodecSupported: (StreamCodec) -> Boolean = { it in SUPPORTED_AUDIO_CODECS }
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

    private var videoDecodeMode: DecodeMode = DecodeMode.UNSUPPORTED
    private var streamType: DecoderMode = DecoderMode.UNKNOWN
    private val defaultConfig: DecoderPolicy = playerConfig.decoderPolicy
        ?: playerOptions.decoderPolicy

    // Positions are kept in microseconds. The position the clock stays at while paused or before the
    // first play.
    @JvmField internal var positionAnchorUs: Long = playerConfig.startPositionMs?.times(1000) ?: 0L
    private var basePositionUs: Long = positionAnchorUs
    private var playbackRate: Double = 1.0
    @JvmField internal var volume: Double = 1.0
    @JvmField internal var selectedAudioTrack: Int = -1

    /** Feeds every pending packet that is due within the presentation window. */
    private fun feedDuePackets(pending: ArrayDeque<YlNativePacket>) {
        while (!pending.isEmpty()) {
            val ptsUs = pending.first().ptsUs
            val nowUs = currentPositionUs()
            // A packet is fed when its PTS is at most 12 ms (12000 us) ahead of the clock. Packets
            // with no PTS (Long.MIN_VALUE) are always fed immediately.
            val timing = if (ptsUs != Long.MIN_VALUE && ptsUs - nowUs > 12000L) PresentMode.WAIT else PresentMode.PRESENT
            if (timing == PresentMode.WAIT) {
                break
            }
            queueVideoPacket(pending.removeFirst())
        }
    }

    private fun publishState(status: PlayerStatus, isPlaying: Boolean) {
        val progress = buildProgress()
        val video = videoStream
        val layout = if (video != null) {
            VideoGeometry(
                SizeMessage(video.width.toDouble(), video.height.toDouble()),
                SizeMessage(video.width.toDouble(), video.height.toDouble()),
                1.0,
                0L,
            )
        } else {
            null
        }
        // Track ids use the "ffmpeg-audio-<stream index>" form that selectAudioTrack parses back.
        val audioTracks = requireSession().info.streams
            .filter { it.kind == StreamKind.AUDIO }
            .map { stream ->
                TrackMessage(
                    id = "ffmpeg-audio-${stream.index}",
                    kind = TrackKind.AUDIO,
                    language = stream.language,
                    codec = stream.codec.name.lowercase(Locale.ROOT),
                    bitrate = if (stream.bitrate > 0L) stream.bitrate else null,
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
                    bitrate = if (currentVideo.bitrate > 0L) currentVideo.bitrate else null,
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
            videoDecoderName,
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
        // With an audio stream, the audio loop plays: it writes the PCM and paces the video against it.
        if (audioSink != null) {
            loadJob = workerScope.launch { audioPlaybackLoop(this) }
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
            session?.byteSource?.cancel()
            val code = (error as? PlayerException)?.kind ?: ErrorCode.PLATFORM_FAILURE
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

    private suspend fun feedPacketWhenDue(packet: YlNativePacket, generation: Long): Boolean {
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
                    val timing = if (ptsUs != Long.MIN_VALUE && ptsUs - nowUs > 12000L) PresentMode.WAIT else PresentMode.PRESENT
                    if (timing != PresentMode.PRESENT) {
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

    private fun queueVideoPacket(packet: YlNativePacket) {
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
        val flags = if (packet.keyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
        // Negative PTS values are clamped to 0 before being queued to the decoder.
        if (!decoder.queueInput(data, if (ptsUs >= 0L) ptsUs else 0L, flags) && !rendered) {
            return
        }
        onFramesRendered(1)
    }

    fun requireSession(): FfmpegStreamReader = checkNotNull(session)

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
        val kind = sourceConfig.intent
        val isLive = kind == StreamIntent.LIVE
        return ProgressMessage(positionMs, durationMs, bufferedMs, seekable, isLive, kind == StreamIntent.LIVE)
    }

    override fun release(): Deferred<Unit> {
        // released is set before the worker job is queued, so pump and wait loops exit on their
        // next check.
        released = true
        session?.byteSource?.cancel()
        val done = CompletableDeferred<Unit>()
        workerScope.launch {
            loadJob?.cancel()
            releasePlayerBlock(done, this@FfmpegPlayer)(this)
            done.complete(Unit)
        }
        return done
    }

    override suspend fun selectAudioTrack(trackId: String) {
        withContext(workerDispatcher) {
            // Ids without a numeric index after the prefix are ignored and leave the selection
            // unchanged.
            val index = trackId.removePrefix("ffmpeg-audio-").toIntOrNull() ?: return@withContext
            AudioTrackSetup(trackId, this@FfmpegPlayer, null).invokeSuspend(Unit)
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

    override suspend fun prepare(config: EngineRestorePoint, output: SurfaceTextureHolder?) {
        open(output)
        seekTo(config.positionMs)
        setPlaybackSpeed(config.speed)
        setVolume(config.volume)
        if (config.playbackIntended) {
            play()
        } else {
            pause()
        }
    }

    override suspend fun setVolume(volume: Double) {
        withContext(workerDispatcher) {
            this@FfmpegPlayer.volume = volume
            audioSink?.volume = volume.toFloat()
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
                if (maxBitrate == null || video.bitrate <= maxBitrate) {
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
        session?.byteSource?.cancel()
        withContext(workerDispatcher) {
            loadJob?.cancel()
            basePositionUs = currentPositionUs()
            isPlayingState = false
            positionAnchorUs = basePositionUs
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
            audioSink?.playing = false
            publishState(PlayerStatus.PAUSED, false)
        }
    }

    override suspend fun open(output: SurfaceTextureHolder?) {
        withContext(workerDispatcher) {
            videoOutput = output
            if (session == null) {
                openStartMs = SystemClock.elapsedRealtime()
                session = FfmpegStreamReader.open(appContext, sourceConfig)
                selectStreams(requireSession())
                preparedAtMs = SystemClock.elapsedRealtime()
            }
            // The video decoder is built on the output's surface (once; a video-less source just turns READY).
            if (output != null && videoDecoder == null) {
                attachOutputBlock(output, this@FfmpegPlayer)(this)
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
            // The sink plays at the new rate too (PlaybackRateUpdate): at once on its AudioTrack, else
            // once it builds one.
            audioSink?.let { sink ->
                sink.playbackSpeed = speed.toFloat()
                sink.track?.let(sink::applyPlaybackRate)
            }
        }
    }

    override fun hasVideo(): Boolean = videoStream != null

    override suspend fun seekToLiveEdge() {
        // Only live sources have a live edge, so any other kind is rejected before touching the
        // session.
        if (sourceConfig.intent != StreamIntent.LIVE) {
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
            audioSink?.let { sink -> sink.track?.let(sink::startPlayback) }
            audioSink?.playing = true
            startPump()
            publishState(PlayerStatus.PLAYING, true)
        }
    }

    override suspend fun onTrimMemory(level: Int) {
    }

    // PlaybackEngine's members, handed on to this engine's own.

    override suspend fun syncState() = refresh()

    /** Transient focus loss: pauses, keeping the session. */
    override suspend fun replay() = onHostPaused()

    /** The listener gets (the session identity, event) for every event, as from the Media3 engine. */
    override fun setEventListener(listener: ((Any?, Any?) -> Unit)?) {
        setListener(listener?.let { onEvent -> { event: PlayerEvent -> onEvent(identity, event) } })
    }

    override suspend fun restore(request: EngineRestorePoint, output: SurfaceTextureHolder?) = prepare(request, output)

    override suspend fun applySettings(settings: VideoConstraints) = applyVideoConstraints(settings)

    override suspend fun reload() = refresh()

    override suspend fun prepare(output: SurfaceTextureHolder?) = open(output)

    override suspend fun setSpeed(value: Double) = setPlaybackSpeed(value)

    override fun isPlayable(): Boolean = hasVideo()

    /** Back to the live edge. */
    override suspend fun start() = seekToLiveEdge()

    override suspend fun bindOutputWatcher() = onHostResumed()

    /** This player plays a single video stream, the one its id "ffmpeg-video-<index>" names. */
    override suspend fun selectVariant(index: Int) {
        if (videoStream?.index != index) {
            throw PlayerException(ErrorCode.UNSUPPORTED, null)
        }
    }

    override fun isSeekable(): Boolean = session?.info?.isSeekable ?: false

    // The names AudioPlaybackLoop.kt and the output stage use for this player's members.

    // The names PlaybackStateSupplier gives two of this player's members.

    internal val context: Context get() = appContext

    internal fun nativeSession(): FfmpegStreamReader = requireSession()

    /** Whether decoding is to stop: the cancellation check a VideoDecoder built with kind 1 polls. */
    internal val decoderCallbacks: Boolean get() = released || loadJob?.isCancelled == true

    internal val currentSeekGeneration: Long get() = seekGeneration

    internal val isReleased: Boolean get() = released

    internal val selectedVideoStream: NativeStreamInfo? get() = videoStream

    /** The playing flag under this file's name; the field is [playing], as the Java coroutine bodies read it. */
    private var isPlayingState: Boolean
        get() = playing
        set(value) {
            playing = value
        }

    /** The selected audio stream's index under this file's name; the field is [selectedAudioTrack], AudioTrackSetup's name. */
    private var selectedAudioIndex: Int
        get() = selectedAudioTrack
        set(value) {
            selectedAudioTrack = value
        }

    /** The audio stream the PCM sink plays (AudioTrackSetup goes back to it when a new sink fails). */
    @JvmField internal var pendingStream: NativeStreamInfo? = null

    /** The playback speed, which AudioTrackSetup gives a new sink. */
    fun playbackRate(): Double = playbackRate

    /** The demuxer seek AudioTrackSetup checks before it builds a new sink. */
    @JvmField internal val seekValidator = SeekValidator(seeker)

    /** The video output mode the source was admitted with. */
    internal val outputMode: DecodeMode get() = videoDecodeMode

    internal val audioOutput: PcmAudioSink? get() = audioSink

    internal val frameRenderer: VideoDecoder? get() = videoDecoder

    internal val audioStreamIndex: Int get() = selectedAudioIndex

    /** The playback clock when the loop last moved on, in microseconds. */
    internal var lastPosition: Long = 0L

    fun currentPosition(): Long = currentPositionUs()

    /** Flushes decoder, sink and demuxer to [positionUs] (AudioTrackSetup's name for [resetTo]). */
    fun flushForSeek(positionUs: Long) = resetTo(positionUs)

    internal fun positionMs(): Long = currentPositionUs().coerceAtLeast(0L) / 1000L

    /** null while the duration is unknown. */
    internal fun durationMs(): Long? = requireSession().info.durationUs.takeIf { it >= 0L }?.div(1000L)

    internal fun packetQueue(): NativePacketQueue = NativePacketQueue(requireSession())

    internal fun renderDueFrames(pending: ArrayDeque<YlNativePacket>) = feedDuePackets(pending)

    internal fun updateFrameState(count: Int) = onFramesRendered(count)

    internal suspend fun dispatchPacket(packet: YlNativePacket, generation: Long): Boolean =
        feedPacketWhenDue(packet, generation)

    /** Hands on the stage's due packets; waits 2 ms when none was due. */
    internal suspend fun drainStage(stage: OutputStage, generation: Long) {
        if (generation != seekGeneration) {
            return
        }
        val frames = stage.advance(currentPositionUs())
        onFramesRendered(frames)
        if (frames == 0) {
            delay(2L)
        }
    }

    /** Queues one packet of the output stage to the video decoder, which reports its own frames. */
    internal fun queueStagePacket(packet: YlNativePacket): Boolean {
        queueVideoPacket(packet)
        return false
    }

    internal fun updateStatus(status: PlayerStatus, notify: Boolean) = publishState(status, isPlayingState)

    internal fun emitEvent(event: PlayerEvent) = emit(event)

    internal fun onPlaybackError(error: Throwable) = fail(error)

    companion object {
        val SUPPORTED_AUDIO_CODECS: Set<StreamCodec> = setOf(
            StreamCodec.AAC,
            StreamCodec.MP3,
            StreamCodec.AC3,
            StreamCodec.EAC3,
            StreamCodec.DTS,
            StreamCodec.FLAC,
            StreamCodec.OPUS,
            StreamCodec.VORBIS,
        )

        // The static names this player's Java coroutine bodies and continuations (PlayCoroutine,
        // PauseCoroutine, PlayerSeekCoroutine, ReadContinuation, StartContinuation, AudioTrackSetup)
        // call, handed on to its members.

        @JvmField
        val supportedCodecs: Set<StreamCodec> = SUPPORTED_AUDIO_CODECS

        @JvmStatic
        fun emitSnapshot(player: FfmpegPlayer, status: PlayerStatus, notify: Boolean) = player.updateStatus(status, notify)

        @JvmStatic
        fun seekToChecked(player: FfmpegPlayer, positionUs: Long) = player.seekInternal(positionUs)

        @JvmStatic
        fun startPlaybackLoop(player: FfmpegPlayer) = player.startPump()

        @JvmStatic
        fun handleFailure(player: FfmpegPlayer, error: Throwable) = player.fail(error)

        @JvmStatic
        suspend fun dispatchPacket(player: FfmpegPlayer, packet: YlNativePacket, generation: Long): Boolean =
            player.feedPacketWhenDue(packet, generation)

        @JvmStatic
        suspend fun pumpFrame(player: FfmpegPlayer, frames: FrameQueue, generation: Long) =
            player.presentNextFrame(frames, generation)
    }

    // for the locked blocks: what the full release (ReleasePlayerBlock.kt) reaches on this player.
    internal val nativeDispatcher: kotlinx.coroutines.ExecutorCoroutineDispatcher get() = workerDispatcher

    internal val eventScope: CoroutineScope get() = mainScope

    internal val releaseScope: CoroutineScope get() = workerScope

    /**
     * Closes the native side on the worker thread: the pump stops, then the video decoder, the
     * audio sink and the demuxer session are closed. Each is closed even if an earlier one failed;
     * the first failure is rethrown.
     */
    internal fun releaseNative() {
        released = true
        loadJob?.cancel()
        var failure: Throwable? = null
        for (resource in listOf<AutoCloseable?>(videoDecoder, audioSink, session)) {
            try {
                resource?.close()
            } catch (e: Throwable) {
                if (failure == null) failure = e
            }
        }
        videoDecoder = null
        audioSink = null
        session = null
        if (failure != null) throw failure
    }

    // for the locked blocks: what attaching an output (AttachOutputBlock.kt) sets on this player.
    internal var output: SurfaceTextureHolder?
        get() = videoOutput
        set(value) {
            videoOutput = value
        }

    /** The id of the Flutter texture the output draws into. */
    internal var outputTextureId = 0L

    /** The decoder mode the snapshot reports. */
    internal var codecAcceleration: DecoderMode
        get() = streamType
        set(value) {
            streamType = value
        }

    /** The decoder name the snapshot reports. */
    internal var decoderName: String?
        get() = videoDecoderName
        set(value) {
            videoDecoderName = value
        }

    /** The name of the hardware codec chosen for the video stream, null for software decoding. */
    internal var codecMime: String? = null

    /** Software decoding on this device, worked out on first use (PlaybackStateSupplier kind 0). */
    internal val softwareDecodeHolder: Lazy<SoftwareDecodeIdentityHolder> =
        lazy { PlaybackStateSupplier(this, 0)() as SoftwareDecodeIdentityHolder }

    internal var decoderMode: DecodeMode
        get() = videoDecodeMode
        set(value) {
            videoDecodeMode = value
        }

    internal var hardwareDecoder: VideoDecoder?
        get() = videoDecoder
        set(value) {
            videoDecoder = value
        }

    internal val decoderPolicy: DecoderPolicy get() = defaultConfig

    /** The load's start position is sought on the first attach only. */
    internal var initialSeekApplied = false

    internal val startPositionMs: Long get() = playerConfig.startPositionMs ?: 0L

    internal var readySinceMs: Long
        get() = preparedAtMs
        set(value) {
            preparedAtMs = value
        }

    // What PositionPollingCoroutine.kt reads: callback here, the other two through the identity and
    // bytesRead extensions at the end of this file.
    /** The player's identity, as its events are reported with. */
    internal val clientIdentity: YlSessionIdentity get() = identity

    /** The listener as an (identity, event) callback: events go out like every other; null without a listener. */
    internal val callback: ((YlSessionIdentity, PlayerEvent) -> Unit)?
        get() = if (listener == null) null else { _, event -> emit(event) }

    /** The byte counter of the player's source, null when it has none. */
    internal val sourceByteCounter: TransferStats? get() = transferStats

    /**
     * Picks the streams of the opened [reader] (PlayerSourceLoader): the largest video stream within
     * the load's limits (the first video stream when none fits), decoded by the device's hardware
     * decoder for its codec, else in software if admitted, else refused (DECODER_UNAVAILABLE, as is
     * anything but hardware under HARDWARE_REQUIRED); and the first audio stream of a supported
     * codec, for which the PCM sink is built.
     */
    private fun selectStreams(reader: FfmpegStreamReader) {
        val limits = playerConfig.videoConstraints
        val videos = reader.info.streams.filter { it.kind == StreamKind.VIDEO }
        videoStream = videos.filter {
            it.width <= (limits.maxWidth ?: Long.MAX_VALUE) && it.height <= (limits.maxHeight ?: Long.MAX_VALUE) &&
                (it.bitrate <= 0L || it.bitrate <= (limits.maxBitrate ?: Long.MAX_VALUE))
        }.fold(null as NativeStreamInfo?) { best, it ->
            if (best == null || best.width.toLong() * best.height < it.width.toLong() * it.height) it else best
        } ?: videos.firstOrNull()
        val video = videoStream
        if (video != null) {
            // The hardware decoder for the stream's codec, if the device has one; else software, if admitted.
            codecMime = DecoderCatalogs.shared().decoders.firstOrNull { decoder ->
                decoder.hardwareAccelerated && !decoder.softwareOnly &&
                    decoder.mimeTypes.any { it.equals(video.codec.mimeType, ignoreCase = true) }
            }?.name
            decoderMode = DecodeModeResolver({ softwareDecodeHolder.value.isAdmitted(it) }) { codecMime != null }.resolve(video)
            if ((defaultConfig == DecoderPolicy.HARDWARE_REQUIRED && decoderMode != DecodeMode.HARDWARE) ||
                decoderMode == DecodeMode.UNSUPPORTED
            ) {
                throw PlayerException(DecoderError.DECODER_UNAVAILABLE, null)
            }
        }
        val audio = reader.info.streams.firstOrNull { it.kind == StreamKind.AUDIO && it.codec in SUPPORTED_AUDIO_CODECS }
        pendingStream = audio
        selectedAudioIndex = audio?.index ?: -1
        if (audio != null) {
            audioSink = PcmAudioSink(reader, audio)
        }
    }
}


/** The members of the FFmpeg engine beyond [PlaybackEngine]'s; [FfmpegPlayer] hands those on to these. */
interface FfmpegEngine : PlaybackEngine {
    fun setListener(listener: (suspend (PlayerEvent) -> Unit)?)

    suspend fun onHostPaused()

    suspend fun onHostResumed()

    /** Opens [output], then applies the start position, speed, volume and play intent of [config]. */
    suspend fun prepare(config: EngineRestorePoint, output: SurfaceTextureHolder?)

    suspend fun applyVideoConstraints(constraints: VideoConstraints)

    suspend fun currentProgress(): ProgressMessage

    suspend fun open(output: SurfaceTextureHolder?)

    suspend fun setPlaybackSpeed(speed: Double)

    fun hasVideo(): Boolean

    suspend fun seekToLiveEdge()

    suspend fun detachVideoOutput()

    suspend fun onTrimMemory(level: Int)
}

/** The open session's media info, its streams typed. */
class NativeSessionInfo(val durationUs: Long, val isSeekable: Boolean, val streams: List<NativeStreamInfo>)

val FfmpegStreamReader.info: NativeSessionInfo
    get() = NativeSessionInfo(streamInfo.durationUs, streamInfo.seekable, streamInfo.streams.filterIsInstance<NativeStreamInfo>())

/** A copy of the packet's bytes, for the decoder's input buffer. */
internal fun ByteArray.toByteArray(): ByteArray = copyOf()

/** The first frame shown on [holder]'s current output. */
fun FirstFrameEvent(holder: SurfaceTextureHolder, occurredAtMs: Long): FirstFrameEvent =
    FirstFrameEvent(holder.snapshot(), occurredAtMs)

/** A failure of the engine, reported once. */
class ErrorEvent(@JvmField val code: DecoderError, @JvmField val error: Throwable) : PlayerEvent

/** Playback progress of the engine: position then duration (ms) from the FFmpeg player. */
class PlaybackEvent(@JvmField val status: Any?, @JvmField val details: Any?) : PlayerEvent

/** Reads the session's next demuxed packet; null at the end of the input. */
class NativePacketQueue(private val session: FfmpegStreamReader) {
    fun poll(): YlNativePacket? = session.readPacket()
}

/**
 * A packet handler of the FFmpeg player's output stage: kind 0 feeds a packet when the clock reaches
 * it, kind 1 feeds the packets left at the end of the stream. Both queue it to the video decoder and
 * answer whether a frame came out.
 */
class FrameSource(val player: FfmpegPlayer, val kind: Int) : (YlNativePacket) -> Boolean {
    override fun invoke(packet: YlNativePacket): Boolean = player.queueStagePacket(packet)
}

/**
 * The FFmpeg player's snapshot as the engines' [EngineSnapshot]: the timeline, geometry, decoder
 * mode, decoder name, metrics, reached-ready (playing) and live-playback slots in
 * order; the diagnostics have no slot there, and the video selection is left empty.
 */
@Suppress("UNUSED_PARAMETER")
fun PlayerSnapshot(
    status: app.channel.PlayerStatus,
    progress: app.channel.SessionKey,
    layout: app.channel.VideoGeometry?,
    audioTracks: List<app.channel.TrackMessage>,
    videoTracks: List<app.channel.TrackMessage>,
    decoderMode: app.channel.DecoderMode,
    decoderIdentity: String?,
    metrics: app.channel.MetricsMessage,
    reachedReady: Boolean,
    livePlayback: app.channel.LivePlaybackConfig?,
    diagnostics: app.channel.DiagnosticsMessage,
): EngineSnapshot =
    EngineSnapshot(
        status, progress, layout, audioTracks, videoTracks, decoderMode, decoderIdentity, metrics, reachedReady,
        livePlayback, app.channel.VideoSelectionMessage(),
    )

/** A demuxer seek under the name AudioTrackSetup calls it by: true once the demuxer is there. */
class SeekValidator(private val seek: (FfmpegStreamReader, Long) -> Boolean) {
    fun check(session: FfmpegStreamReader, positionUs: Long): Boolean = seek(session, positionUs)
}
