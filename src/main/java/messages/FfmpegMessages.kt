package messages

import app.channel.MetricsMessage
import app.channel.SessionKey
import app.channel.TrackKind

// The names FfmpegPlayer.kt gives the Pigeon messages of an engine snapshot's timeline and metrics
// (the slots of EngineSnapshot / StateMessage), and builders for the ones it calls with other parameters.

/** The snapshot's timeline. */
typealias ProgressMessage = SessionKey

/** The snapshot's metrics. */
typealias TimingsMessage = MetricsMessage

/** A timeline without live offset or seek range. */
fun ProgressMessage(
    positionMs: Long,
    durationMs: Long?,
    bufferedPositionMs: Long,
    seekable: Boolean,
    live: Boolean,
    atLiveEdge: Boolean,
): SessionKey = SessionKey(positionMs, durationMs, bufferedPositionMs, live, seekable, atLiveEdge, null, null)

/** Metrics holding the load (startup) and first-frame delays and the bytes loaded. */
fun TimingsMessage(loadMs: Long?, firstFrameMs: Long?, bytesRead: Long?): MetricsMessage =
    MetricsMessage(loadMs, firstFrameMs, null, null, null, null, null, null, null, null, null, null, bytesRead)

/** app.channel.TrackMessage by parameter name. */
fun TrackMessage(
    id: String,
    kind: TrackKind,
    label: String? = null,
    language: String? = null,
    codec: String? = null,
    bitrate: Long? = null,
    width: Long? = null,
    height: Long? = null,
    selected: Boolean,
): app.channel.TrackMessage = app.channel.TrackMessage(id, kind, label, language, codec, bitrate, width, height, selected)
