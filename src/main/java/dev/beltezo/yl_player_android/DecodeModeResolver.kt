/*
 * Chooses a decode mode for each stream by trying hardware first, then software admission, then
 * giving up.
 */
package dev.beltezo.yl_player_android

/**
 * How a video stream is decoded: in hardware when a hardware decoder is [available], else in
 * software when software decoding [admits][isAdmitted] it, else not at all (PlayerSourceLoader,
 * attaching an output).
 */
class DecodeModeResolver(private val isAdmitted: (NativeStreamInfo) -> Boolean, private val available: () -> Boolean) {
    fun resolve(info: NativeStreamInfo): DecodeMode =
        when {
            // available() wins even when software would admit the stream, and isAdmitted is not
            // called in that case.
            available() -> DecodeMode.HARDWARE
            isAdmitted(info) -> DecodeMode.SOFTWARE
            else -> DecodeMode.UNSUPPORTED
        }
}
