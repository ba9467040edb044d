package messages

import app.channel.DecoderMode
import app.channel.PlayerStatus

// The names attaching an FFmpeg player's output (AttachOutputBlock.kt) gives two Pigeon enums.

/** How the video decoder runs: hardware, software or unknown (the decoder's DecoderMode). */
typealias CodecAcceleration = DecoderMode

/** The player's status as reported to Dart. */
typealias PlaybackState = PlayerStatus
