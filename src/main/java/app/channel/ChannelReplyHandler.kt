/*
 * Turns a message-channel reply into the outcome of a suspended call by resuming the held
 * continuation with a value or a PigeonError. The shape of the reply list picks the path: several
 * elements mean an error, one element means success, and a non-list means the channel failed.
 */
package app.channel

import io.flutter.plugin.common.BasicMessageChannel.Reply
import text.Strings
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * kind decides how a one-element reply is read: 1 expects a DrmLicenseReply, and any other value
 * resumes with Unit.
 */
class ChannelReplyHandler(val continuation: Continuation<Any?>, val channelName: String, val kind: Int) : Reply<Any?> {
    override fun reply(reply: Any?) {
        if ((reply is List<*>)) {
            if (reply.size > 1) {
                // Indices 0, 1 and 2 become the error code, message and details.
                continuation.resumeWithException(
                    PigeonError(
                        reply[0] as String, reply[1] as String, reply[2] as String?
                    )
                )
            } else if (kind == 1) {
                // This call must answer with a non-null license reply
                if (reply[0] == null) {
                    continuation.resumeWithException(
                        PigeonError(
                            "null-error",
                            "Flutter api returned null value for non-null return value.",
                            ""
                        )
                    )
                } else {
                    continuation.resume(reply[0] as DrmLicenseReply)
                }
            } else {
                // reply[0] is ignored here.
                continuation.resume(Unit)
            }
        } else {
            // A null reply is not a List, so it also ends up here as a connection failure.
            continuation.resumeWithException(
                PigeonError(
                    "channel-error",
                    Strings.concat("Unable to establish connection on channel: '", channelName, "'."),
                    ""
                )
            )
        }
    }
}
