package dev.beltezo.yl_player_android

/** Whether a video stream may be decoded in software here (PlayerSourceLoader's name). */
interface CodecAdmissionPolicy {
    fun isAdmitted(info: NativeStreamInfo): Boolean
}

/**
 * Software decoding on this device, built once per FFmpeg player (PlaybackStateSupplier kind 0).
 * It is admitted only for an identified build (the device model and the hash of the app and its
 * FFmpeg library) and never in power save mode, which is read on each call.
 */
class SoftwareDecodeIdentityHolder(
    val identity: SoftwareDecodeIdentity?,
    private val powerSave: () -> Boolean,
) : CodecAdmissionPolicy {
    /** The rejections reported so far (attaching an output reports why software was refused). */
    val rejections = SoftwareDecodeRejections()

    override fun isAdmitted(info: NativeStreamInfo): Boolean = rejectionFor(info) == null

    /** Why [info] may not be decoded in software here, or null when it may. */
    fun rejectionFor(info: NativeStreamInfo): SoftwareDecodeRejection? =
        when {
            identity == null -> SoftwareDecodeRejection.UNIDENTIFIED_BUILD
            powerSave() -> SoftwareDecodeRejection.POWER_SAVE
            else -> null
        }
}

enum class SoftwareDecodeRejection { UNIDENTIFIED_BUILD, POWER_SAVE }

class SoftwareDecodeRejections {
    val reported = ArrayList<SoftwareDecodeRejection>()

    fun report(rejection: SoftwareDecodeRejection) {
        reported.add(rejection)
    }
}
