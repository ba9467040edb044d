/*
 * Supplies a value chosen by kind each time invoke runs. Kind 0 builds a
 * SoftwareDecodeIdentityHolder, kind 1 returns the player's decoderCallbacks, and any other kind
 * calls nativeSession and then throws. For kind 0, a SHA-256 digest is taken over the base APK,
 * the sorted split APKs and the bundled FFmpeg library if it exists, and this is recomputed on
 * every call.
 */
package dev.beltezo.yl_player_android

import android.content.Context
import android.os.Build
import android.os.PowerManager
import java.io.File
import java.security.MessageDigest

class PlaybackStateSupplier(val player: FfmpegPlayer, val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val context = player.context
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                // Hash of the installed APK splits and the bundled FFmpeg library identifies this build.
                val identity =
                    runCatching {
                        val digest = MessageDigest.getInstance("SHA-256")
                        // Sorting keeps the digest independent of the order in which splits are
                        // listed, and a null splitSourceDirs counts as no splits.
                        listOf(
                            File(context.applicationInfo.sourceDir),
                        ).plus((context.applicationInfo.splitSourceDirs ?: emptyArray()).sorted().map { File(it) })
                            .plus(listOf(File(context.applicationInfo.nativeLibraryDir, "libyl_player_ffmpeg.so")).filter { it.isFile })
                            .forEach { file ->
                                file.inputStream().use { input ->
                                    val buffer = ByteArray(64 * 1024)
                                    var read = input.read(buffer)
                                    // read returns -1 only at end of stream, so every chunk read
                                    // is fed to the digest.
                                    while (read >= 0) {
                                        digest.update(buffer, 0, read)
                                        read = input.read(buffer)
                                    }
                                }
                            }
                        // Each byte becomes two lowercase hex digits, so the 32-byte digest gives
                        // 64 characters.
                        SoftwareDecodeIdentity(
                            "${Build.MANUFACTURER}/${Build.MODEL}",
                            digest.digest().joinToString("") { byte -> "%02x".format(byte) },
                        )
                    }.getOrNull()
                // Any hashing failure leaves identity null. Power-save mode is read anew each time
                // the lambda runs.
                SoftwareDecodeIdentityHolder(identity) { powerManager.isPowerSaveMode }
            }
            1 -> player.decoderCallbacks
            else -> {
                player.nativeSession()
                throw IllegalStateException("Required value was null.")
            }
        }
}
