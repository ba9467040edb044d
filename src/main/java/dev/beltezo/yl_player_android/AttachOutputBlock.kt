/*
 * Returns a suspend block that attaches a SurfaceTextureHolder to an FfmpegPlayer. It records the
 * output and its texture id, clears the decoder kind and name, and, when a video stream is
 * selected, tries to build a hardware VideoDecoder on the output's surface, which is created once
 * and cached on the holder. If no decoder results, the block either throws DECODER_UNAVAILABLE or
 * switches to software mode, and in this block software mode also ends in that throw. Otherwise
 * the one-time start seek runs, the texture buffer is sized to the stream, and the player goes
 * READY and publishes its position and duration.
 */
package dev.beltezo.yl_player_android

import android.os.SystemClock
import android.view.Surface
import kotlinx.coroutines.CoroutineScope
import app.channel.DecoderPolicy
import app.channel.PlayerStatus

/**
 * The cast throws if output is null or is not a SurfaceTextureHolder.
 */
internal fun attachOutputBlock(output: SurfaceTextureHolder?, player: FfmpegPlayer): suspend CoroutineScope.() -> Unit = {
    val videoOutput = output as SurfaceTextureHolder
    val softwareDecodeHolder = player.softwareDecodeHolder
    val surface = player.surfaceFactory(videoOutput)
    player.output = videoOutput
    player.outputTextureId = videoOutput.textureId()
    player.codecAcceleration = app.channel.DecoderMode.UNKNOWN
    player.decoderName = null
    val info = player.selectedVideoStream
    if (info != null) {
        val session = player.nativeSession()
        if (player.decoderMode == DecodeMode.HARDWARE) {
            // A decoder is built only when the native session accepts this stream index for
            // hardware decoding. Otherwise the check below reads whatever hardwareDecoder already
            // holds.
            if (YlFfmpegBridge.nativeConfigureHardwareVideo(session.handle, info.index)) {
                // runCatching turns any construction failure into null, including checkNotNull on
                // a missing codecMime, so the fallback below handles it instead of an exception.
                player.hardwareDecoder =
                    runCatching {
                        val codecMime = checkNotNull(player.codecMime)
                        // The kind 1 supplier gives the decoder player.decoderCallbacks when it is
                        // invoked.
                        VideoDecoder(
                            info,
                            surface,
                            codecMime,
                            YlFfmpegBridge.nativeHardwareCodecConfig(session.handle),
                            PlaybackStateSupplier(player, 1),
                            player.decoderPolicy,
                        )
                    }.getOrNull()
            }
            val decoder = player.hardwareDecoder
            if (decoder == null) {
                // Without a hardware decoder, fall back to software only when policy and admission allow it.
                if (player.decoderPolicy == DecoderPolicy.HARDWARE_REQUIRED ||
                    DecodeModeResolver(softwareDecodeHolder.value::isAdmitted) { false }.resolve(info) != DecodeMode.SOFTWARE
                ) {
                    // Thrown when the policy demands hardware, or when the resolver, using the
                    // software holder's admission check, picks anything but SOFTWARE for this
                    // stream.
                    throw PlayerException(DecoderError.DECODER_UNAVAILABLE, null)
                }
                // Entering software mode clears codecMime, and the software branch below then runs
                // in the same pass.
                player.decoderMode = DecodeMode.SOFTWARE
                player.codecMime = null
            } else {
                // When decoderKind is null, the acceleration stays UNKNOWN.
                player.codecAcceleration = decoder.decoderKind ?: app.channel.DecoderMode.UNKNOWN
                player.decoderName = decoder.codec.name
            }
        }
        if (player.decoderMode == DecodeMode.SOFTWARE) {
            // Video output needs a hardware decoder; report why software was rejected first.
            val holder = softwareDecodeHolder.value
            val rejection = holder.rejectionFor(info)
            // A rejection is reported before the throw, and both paths throw the same error.
            if (rejection != null) {
                holder.rejections.report(rejection)
                throw PlayerException(DecoderError.DECODER_UNAVAILABLE, null)
            }
            throw PlayerException(DecoderError.DECODER_UNAVAILABLE, null)
        }
    }
    if (!player.initialSeekApplied) {
        val startPosition = player.startPositionMs
        if (startPosition > 0L) {
            player.seekTo(startPosition)
        }
        // The flag is set even when the start is 0 or less. For example, a start of 0 skips the
        // seek, and a later attach still never seeks.
        player.initialSeekApplied = true
    }
    val streamInfo = player.selectedVideoStream
    if (streamInfo != null) {
        val width = streamInfo.width
        val height = streamInfo.height
        // Sizing happens only for a live output with positive dimensions, such as 1920x1080. A 0x0
        // stream leaves the buffer size unchanged.
        if (!videoOutput.released && width > 0 && height > 0) {
            videoOutput.textureEntry.surfaceTexture().setDefaultBufferSize(width, height)
        }
    }
    player.readySinceMs = SystemClock.elapsedRealtime()
    player.updateStatus(PlayerStatus.READY, true)
    player.publishStatus()
}

// The names attaching an output uses for the FFmpeg player's parts (FfmpegPlayer.kt).

/** The output's surface, made once from its texture and kept on it. */
val FfmpegPlayer.surfaceFactory: (SurfaceTextureHolder) -> Surface
    get() = { output ->
        output.surface ?: Surface(output.textureEntry.surfaceTexture()).also { output.surface = it }
    }

fun SurfaceTextureHolder.textureId(): Long = textureEntry.id()

/** Reports the position and duration once the output is ready. */
fun FfmpegPlayer.publishStatus() = emitEvent(PlaybackEvent(positionMs(), durationMs()))
