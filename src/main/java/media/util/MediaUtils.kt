/*
 * Static helpers for a media player live in the companion object. They cover bit-level readers for
 * metadata headers, a family of Parcel writers that frame each field as a sized block, an HLS
 * playlist and attribute parser, and validation of source and load options that signals bad input
 * with PlayerException. There are also platform helpers for coroutine channels, TLS handshakes,
 * cached color state lists, reflective tracing, emoji font lookup and HEIF metadata. The Parcel
 * writers depend on writeHeader and finishSizedBlock being called as a pair around each payload.
 * The trace helpers share cached reflective state across calls. Subclasses fill in filter, flag
 * and string encoding hooks.
 */
package media.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.Trace
import android.text.InputFilter
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Display
import android.view.RoundedCorner
import android.view.Surface
import androidx.datastore.preferences.protobuf.z_2
import app.channel.LoadOptionsMessage
import app.channel.BufferKind
import app.channel.StreamFormat
import app.channel.NetworkPolicyKind
import app.channel.SourceKind
import app.channel.SourceMessage
import app.channel.StreamIntent
import app.dispatch.BitReader
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskRunner
import app.tasks.JobTrace
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import colors.ColorCache
import colors.ColorCacheEntry
import colors.ColorCacheKey
import colors.ColorStateListInflater
import common.Checks
import compat.SignatureReader
import concurrent.ImmediateExecutor
import concurrent.ListenableTask
import dev.beltezo.yl_player_android.ByteRange
import dev.beltezo.yl_player_android.DecoderError
import dev.beltezo.yl_player_android.HlsKey
import dev.beltezo.yl_player_android.HlsPlaylist
import dev.beltezo.yl_player_android.HlsSegment
import dev.beltezo.yl_player_android.HlsVariant
import dev.beltezo.yl_player_android.YlHlsResource
import dev.beltezo.yl_player_android.PlayerException
import dev.beltezo.yl_player_android.SurfaceAttachedCallback
import dev.beltezo.yl_player_android.SurfaceTextureHolder
import display.RoundedCornerInfo
import drawables.DrawableManager
import emoji.EmojiConfig
import emoji.FontMetadataLoader
import emoji.SignatureReader28
import executors.TaskExecutor
import fonts.EmojiFontRequest
import guards.Guards
import heif.HeifImageInfo
import dev.beltezo.yl_player_android.OutputIdentity
import shared.Commons
import styles.FormatDrm
import okhttp3.CipherSuite
import okhttp3.Handshake
import trace.ModernTrace
import kotlin.reflect.KClass
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URI
import java.security.cert.Certificate
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kotlin.math.max

/**
 * Utility functions for media playback operations.
 */
abstract class MediaUtils() {

    constructor(mode: Int) : this()

    companion object {
        /**
         * Reads an escaped value made of up to three bit fields; returns -1 when the reader runs out of bits.
         */
        @JvmStatic
        fun readVariableLengthValue(reader: BitReader, firstBits: Int, secondBits: Int, thirdBits: Int): Int {
            // Caps each field width at 31 bits, so each 1 shl bits stays a positive Int and the
            // all-ones values below cannot wrap.
            Checks.checkArgument(max(max(firstBits, secondBits), thirdBits) <= 31)

            // An all-ones value in a field is the escape code that tells the reader another field
            // follows. For example, a 5-bit first field has firstMax 31.
            val firstMax = (1 shl firstBits) - 1
            val secondMax = (1 shl secondBits) - 1
            // Only checks that the largest possible sum does not overflow
            Commons.checkedAdd(Commons.checkedAdd(firstMax, secondMax), 1 shl thirdBits)

            // If fewer than firstBits bits remain, nothing is read and -1 is returned, so callers
            // can tell a short buffer from a real value.
            val value = if (reader.bitsLeft() >= firstBits) {
                reader.readBits(firstBits)
            } else {
                return -1
            }

            // Any first value below the escape code is final, and no further bits are consumed.
            if (value != firstMax) {
                return value
            }

            // Worked example with widths 5, 8 and 16. Reading 31 then 10 gives 41. Reading 31,
            // then 255, then 1000 gives 31+255+1000 = 1286. Each extension field is read only if
            // enough bits remain, otherwise the result is -1.
            return if (reader.bitsLeft() < secondBits) {
                -1
            } else {
                val extension1 = reader.readBits(secondBits)
                // The second field uses the same escape rule. The third field has no escape and is
                // always added as read.
                if (extension1 != secondMax) {
                    value + extension1
                } else {
                    if (reader.bitsLeft() < thirdBits) {
                        -1
                    } else {
                        val extension2 = reader.readBits(thirdBits)
                        value + extension1 + extension2
                    }
                }
            }
        }

        /**
         * Returns the executor itself when it runs tasks immediately, otherwise wraps it for the given task.
         */
        @JvmStatic
        fun wrapExecutor(executor: Executor, task: ListenableTask): Executor {
            // The comparison is by identity against the immediate executor singleton. Only other
            // executors are wrapped together with the task.
            return if (executor === ImmediateExecutor.INSTANCE) executor
            else TaskExecutor(executor, task, 1)
        }

        /**
         * Replaces the surface in a SurfaceTextureHolder.
         */
        @JvmStatic
        suspend fun replaceSurface(
            holder: SurfaceTextureHolder,
            isCurrent: suspend () -> Boolean,
            beforeSwap: suspend () -> Unit,
            onAttached: SurfaceAttachedCallback
        ) {
            // If isCurrent reports false, the method returns before anything is created or
            // changed, so the holder keeps its existing surface.
            if (!isCurrent()) {
                return
            }
            // beforeSwap runs before the new Surface exists, so it still sees the holder's old
            // state.
            beforeSwap()
            // The new Surface is built on the SurfaceTexture of the holder's texture entry.
            val surface = Surface(holder.textureEntry.surfaceTexture())
            val previousSurface = holder.surface
            // The previous surface is parked in extraSurfaces under the new surface as key. It
            // stays referenced, not released, while the callback runs.
            if (previousSurface != null) {
                holder.extraSurfaces[surface] = previousSurface
            }
            holder.surface = surface
            val generation = holder.generation
            // The generation count goes up by one for each swap unless the generation is frozen.
            // The snapshot below is taken after the increment, so the callback sees the new count.
            if (!generation.frozen) {
                generation.count += 1L
            }
            val snapshot = holder.snapshot()
            onAttached(surface, snapshot)
            // After the callback returns, the parked previous surface is taken out of
            // extraSurfaces and released. If the entry is no longer there, nothing is released
            // here.
            val replaced = holder.extraSurfaces.remove(surface) as Surface?
            replaced?.release()
        }

        /**
         * Ensures a condition is true, throwing an exception otherwise.
         */
        @JvmStatic
        fun ensure(condition: Boolean) {
            // This is the shared failure path for the validators below. Any false condition
            // becomes a PlayerException with DecoderError.INVALID_INPUT.
            if (!condition) {
                throw PlayerException(DecoderError.INVALID_INPUT, null)
            }
        }

        /**
         * Resolves a URI against a base URI.
         */
        @JvmStatic
        fun resolveUri(base: String, relative: String): String {
            return URI(base).resolve(relative).toString()
        }

        /**
         * Chains the entries of [map] named by [names] onto [current], or into a new instance when it is null.
         */
        @JvmStatic
        fun resolveStyle(
            current: FormatDrm?,
            names: Array<String>?,
            map: Map<String, FormatDrm?>
        ): FormatDrm? {
            // With no current value, the result is built only from the named map entries. With a
            // current value, that object is changed in place and returned.
            return if (current == null) {
                if (names == null) {
                    null
                } else {
                    // A single name returns the map's entry object itself, which is null when the
                    // name is missing, rather than a new instance.
                    if (names.size == 1) {
                        map[names[0]]
                    } else if (names.size > 1) {
                        val style = FormatDrm()
                        for (name in names) {
                            style.add(map[name])
                        }
                        style
                    } else {
                        // An empty names array leaves the result as current, which is null on this
                        // branch.
                        current
                    }
                }
            } else {
                // A non-null current absorbs the entries in order and is always returned, even
                // when names is null or empty.
                if (names != null && names.size == 1) {
                    current.add(map[names[0]])
                    current
                } else if (names != null && names.size > 1) {
                    for (name in names) {
                        current.add(map[name])
                    }
                    current
                } else {
                    current
                }
            }
        }

        /**
         * Skips metadata header flags.
         */
        @JvmStatic
        fun skipHeaderFlags(reader: BitReader) {
            // A fixed 3 and then 8 bits are skipped, then two flag bits are read. The first flag
            // adds 5 more skipped bits and the second adds 6, so between 13 and 24 bits are
            // consumed in total.
            reader.skipBits(3)
            reader.skipBits(8)
            val (firstFlag, secondFlag) = reader.readBit() to reader.readBit()
            if (firstFlag) {
                reader.skipBits(5)
            }
            if (secondFlag) {
                reader.skipBits(6)
            }
        }

        /**
         * Skips block data in metadata.
         */
        @JvmStatic
        fun skipBlockData(reader: BitReader) {
            // The 2-bit type selects the layout of the block. Type 3 reads only the entry count
            // below and then returns without consuming entries.
            val typeIndicator = reader.readBits(2)
            var digitsAfterDecimal = 6

            // Type 0 carries a fixed 6-bit payload and no entry list.
            if (typeIndicator == 0) {
                reader.skipBits(6)
                return
            }

            var fieldBits = 5
            // The entry count is stored minus one with the 5, 8 and 16 bit escape scheme. If bits
            // run out, the reader returns -1, so the count becomes 0 and no entries are skipped.
            val totalProposals = readVariableLengthValue(reader, 5, 8, 16) + 1

            if (typeIndicator == 1) {
                // Type 1 entries are a fixed 7 bits each. For example, a count of 3 skips 21 bits.
                reader.skipBits(totalProposals * 7)
                return
            }

            if (typeIndicator == 2) {
                // The extended flag widens the optional field from 5 to 7 bits and the value from
                // 6 to 8 bits, and drops the multiplier from 5 to 1.
                val extended = reader.readBit()
                val frequencyMultiplier = if (extended) 1 else 5
                if (extended) {
                    fieldBits = 7
                }
                if (extended) {
                    digitsAfterDecimal = 8
                }

                var j = 0
                // j counts entries, not bits, and can advance by two in one pass.
                while (j < totalProposals) {
                    val frequencyValue: Int

                    // A set leading bit marks a short entry of 7 skipped bits. Its value counts as
                    // 0, so it never carries the trailing flag.
                    if (reader.readBit()) {
                        reader.skipBits(7)
                        frequencyValue = 0
                    } else {
                        // Because && short-circuits, the optional field is read only when the
                        // 2-bit code equals 3. One extra bit follows only when the scaled field is
                        // nonzero.
                        if (reader.readBits(2) == 3 && reader.readBits(fieldBits) * frequencyMultiplier != 0) {
                            reader.skipBit()
                        }
                        // In the non-extended layout, a 6-bit reading of 36 becomes 36*5 = 180. In
                        // the extended layout, the 8-bit reading is used unscaled.
                        frequencyValue = reader.readBits(digitsAfterDecimal) * frequencyMultiplier
                        // Values of 0 and 180 carry no extra bit here, and they also skip the
                        // trailing flag check below.
                        if (frequencyValue != 0 && frequencyValue != 180) {
                            reader.skipBit()
                        }
                        reader.skipBit()
                    }

                    // A set flag here means the following entry is covered by this one
                    if (frequencyValue != 0 && frequencyValue != 180 && reader.readBit()) {
                        j++
                    }
                    j++
                }
            }
        }

        /**
         * Resolves an attribute to a resource ID through the Animation_Activity style.
         */
        @JvmStatic
        fun resolveResourceId(context: Context, attr: Int): Int {
            // The attribute is looked up through the framework style
            // android.R.style.Animation_Activity. getResourceId falls back to -1 when that style
            // does not resolve the attribute to a resource.
            val value = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resId = value.getResourceId(0, -1)
            // The id was already copied out, so the TypedArray can be recycled before returning.
            value.recycle()
            return resId
        }

        /**
         * Truncates a string to at most 127 characters.
         */
        @JvmStatic
        fun truncateToLimit(value: String): String {
            // Strings of 127 characters or fewer are returned as the same object. A 200-character
            // string returns its first 127 characters.
            if (value.length <= 127) return value
            return value.substring(0, 127)
        }

        /**
         * Writes a bundle to a parcel.
         */
        @JvmStatic
        fun writeBundle(parcel: Parcel, key: Int, bundle: Bundle?) {
            // A null value writes nothing at all, not even a header, so the field is simply absent
            // from the parcel. Every writer below follows this rule.
            if (bundle == null) return
            // writeHeader reserves a length slot and returns where the payload starts.
            // finishSizedBlock then fills in the payload's byte length, so the two calls must
            // always be paired around exactly one payload.
            val position = writeHeader(parcel, key)
            parcel.writeBundle(bundle)
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a byte array to a parcel.
         */
        @JvmStatic
        fun writeByteArray(parcel: Parcel, key: Int, bytes: ByteArray?) {
            if (bytes == null) return
            val position = writeHeader(parcel, key)
            parcel.writeByteArray(bytes)
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes an array of byte arrays to a parcel.
         */
        @JvmStatic
        fun writeByteArrayArray(parcel: Parcel, key: Int, arrays: Array<ByteArray?>?) {
            if (arrays == null) return
            val position = writeHeader(parcel, key)
            val size = arrays.size
            // The element count comes first, then each array through Parcel.writeByteArray. Null
            // elements are passed through as they are.
            parcel.writeInt(size)
            for (array in arrays) {
                parcel.writeByteArray(array)
            }
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a binder to a parcel.
         */
        @JvmStatic
        fun writeBinder(parcel: Parcel, key: Int, binder: IBinder?) {
            if (binder == null) return
            val position = writeHeader(parcel, key)
            // Binders are written as strong binder references inside the same sized frame.
            parcel.writeStrongBinder(binder)
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes an integer array to a parcel.
         */
        @JvmStatic
        fun writeIntArray(parcel: Parcel, key: Int, ints: IntArray?) {
            if (ints == null) return
            val position = writeHeader(parcel, key)
            parcel.writeIntArray(ints)
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a parcelable object to a parcel.
         */
        @JvmStatic
        fun writeParcelable(parcel: Parcel, key: Int, parcelable: Parcelable?, flags: Int) {
            if (parcelable == null) return
            val position = writeHeader(parcel, key)
            // The object writes its own fields straight into the parcel. Their byte length is
            // patched into the header afterwards, so flags are passed unchanged.
            parcelable.writeToParcel(parcel, flags)
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a string to a parcel.
         */
        @JvmStatic
        fun writeString(parcel: Parcel, key: Int, value: String?) {
            if (value == null) return
            val position = writeHeader(parcel, key)
            parcel.writeString(value)
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a parcelable array to a parcel.
         */
        @JvmStatic
        fun writeParcelableArray(
            parcel: Parcel,
            key: Int,
            parcelables: Array<Parcelable?>?,
            flags: Int
        ) {
            if (parcelables == null) return
            val position = writeHeader(parcel, key)
            val size = parcelables.size
            parcel.writeInt(size)
            for (parcelable in parcelables) {
                // A null element takes a single 0 int and no payload.
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    // For a non-null element, an int slot is reserved and later overwritten with
                    // the element's byte length. A 12-byte element is therefore prefixed with 12,
                    // not with the 1 written first.
                    val startPosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val contentStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, flags)
                    val endPosition = parcel.dataPosition()
                    // The code jumps back to the reserved slot, writes the length, and then
                    // returns to the end. Without restoring endPosition, later writes would
                    // overwrite the element.
                    parcel.setDataPosition(startPosition)
                    parcel.writeInt(endPosition - contentStart)
                    parcel.setDataPosition(endPosition)
                }
            }
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a parcelable list to a parcel.
         */
        @JvmStatic
        fun writeParcelableList(parcel: Parcel, key: Int, list: List<*>?) {
            if (list == null) return
            val position = writeHeader(parcel, key)
            val size = list.size
            parcel.writeInt(size)
            for (item in list) {
                // Each item is cast to Parcelable, so a non-Parcelable item throws
                // ClassCastException partway through the write. Elements are always written with
                // flags 0.
                val parcelable = item as Parcelable?
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    val startPosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val contentStart = parcel.dataPosition()
                    parcelable.writeToParcel(parcel, 0)
                    val endPosition = parcel.dataPosition()
                    parcel.setDataPosition(startPosition)
                    parcel.writeInt(endPosition - contentStart)
                    parcel.setDataPosition(endPosition)
                }
            }
            finishSizedBlock(parcel, position)
        }

        /**
         * Writes a key and a value packed into a single int.
         */
        @JvmStatic
        fun writeTwoShorts(parcel: Parcel, key: Int, value: Int) {
            // The value fills the upper 16 bits and the key the lower 16, so a key wider than 16
            // bits overlaps the value. For example, key 5 and value 3 give 0x00030005.
            parcel.writeInt((value shl 16) or key)
        }

        /**
         * Writes a parcel header.
         */
        @JvmStatic
        fun writeHeader(parcel: Parcel, headerValue: Int): Int {
            // The upper 16 bits of the header are forced to all ones and a 0 length placeholder
            // follows. For example, key 2 becomes 0xFFFF0002. The returned position is just after
            // the placeholder, where the payload begins.
            parcel.writeInt(headerValue or -0x10000)
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        /**
         * Finishes a sized block in a parcel.
         */
        @JvmStatic
        fun finishSizedBlock(parcel: Parcel, startPosition: Int) {
            // The length written is the bytes since the payload start, placed in the int just
            // before startPosition. If the payload began at 108 and the parcel is now at 140, 32
            // is written at 104 and the position returns to 140.
            val currentPosition = parcel.dataPosition()
            parcel.setDataPosition(startPosition - 4)
            parcel.writeInt(currentPosition - startPosition)
            parcel.setDataPosition(currentPosition)
        }

        /**
         * Creates a channel with the specified configuration.
         */
        @JvmStatic
        fun createChannel(capacity: Int, overflow: BufferOverflow?, flags: Int): Channel<Any?> {
            // Bit value 2 in flags forces SUSPEND and ignores overflow. Otherwise overflow must be
            // non-null, or !! throws NullPointerException.
            val suspend = BufferOverflow.SUSPEND
            val onOverflow = if (flags and 2 != 0) suspend else overflow!!
            // The capacities follow kotlinx Channel constants: -2 is BUFFERED, -1 is CONFLATED, 0
            // is RENDEZVOUS and Int.MAX_VALUE is UNLIMITED. A non-suspend policy on the buffered
            // or rendezvous cases becomes a one-slot channel with that policy.
            return when (capacity) {
                -2 -> if (onOverflow == suspend) {
                    Channel<Any?>(Channel.BUFFERED)
                } else {
                    Channel<Any?>(1, onOverflow)
                }

                -1 -> {
                    // Conflation is built as one slot with DROP_OLDEST, so an explicit other
                    // policy conflicts with it and is rejected.
                    if (onOverflow != suspend) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    Channel<Any?>(1, BufferOverflow.DROP_OLDEST)
                }

                0 -> if (onOverflow == suspend) {
                    Channel<Any?>(0)
                } else {
                    Channel<Any?>(1, onOverflow)
                }

                // An unlimited channel never overflows, so the requested policy is ignored.
                Int.MAX_VALUE -> Channel<Any?>(Int.MAX_VALUE)

                else -> if (onOverflow == suspend) {
                    Channel<Any?>(capacity)
                } else {
                    Channel<Any?>(capacity, onOverflow)
                }
            }
        }

        /**
         * Logs a fine-level message for a job.
         */
        @JvmStatic
        fun logFine(job: Task, trace: JobTrace, text: String) {
            val message = trace.name + " " + String.format("", text) + ": " + job.name
            // The message is logged at FINE on TaskRunner.logger, so it only appears when that
            // logger's level allows it.
            TaskRunner.logger.fine(message)
        }

        /**
         * Parses HLS attributes from a string.
         */
        @JvmStatic
        fun parseAttributes(input: String): LinkedHashMap<String, String> {
            // Commas split attributes only outside double quotes. For example,
            // BANDWIDTH=1280000,CODECS="a,b" yields BANDWIDTH to 1280000 and CODECS to a,b, in
            // input order.
            val result = LinkedHashMap<String, String>()
            var position = 0
            var currentIndex = 0
            var inQuotes = false

            while (currentIndex < input.length) {
                // currentIndex is advanced inside the subscript, so on a comma, currentIndex - 1
                // is the comma's own index.
                when (input[currentIndex++]) {
                    '"' -> inQuotes = !inQuotes
                    ',' -> {
                        if (!inQuotes) {
                            parseAttribute(input, position, result, currentIndex - 1)
                            position = currentIndex
                        }
                    }
                }
            }

            // The text after the last comma is the final attribute. For input with no commas, the
            // whole string is parsed once.
            parseAttribute(input, position, result, input.length)
            return result
        }

        /**
         * Parses a single HLS attribute.
         */
        @JvmStatic
        fun parseAttribute(
            input: String,
            startIndex: Int,
            parameters: LinkedHashMap<String, String>,
            endIndex: Int
        ) {
            val attr = input.substring(startIndex, endIndex)
            val equalsIndex = attr.indexOf('=', 0)

            // Only pieces with a non-empty key before '=' are kept. Keys are trimmed and
            // uppercased, and values are trimmed with surrounding quote characters stripped. A
            // repeated key overwrites the value but keeps its first position in the LinkedHashMap.
            if (equalsIndex > 0) {
                parameters[attr.substring(0, equalsIndex).trim().uppercase()] =
                    attr.substring(equalsIndex + 1).trim().trim('"')
            }
        }

        /**
         * Returns a read-only list of the builder's elements.
         */
        @JvmStatic
        fun asShared(builder: MutableList<Any?>): List<Any?> {
            // The elements are copied into a new list, so later changes to builder do not show
            // through.
            return buildList(builder.size) { addAll(builder) }
        }

        /**
         * Checks that a return value is not null.
         */
        @JvmStatic
        fun checkNonNullReturn(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * Creates an EmojiConfig for the given context.
         */
        @JvmStatic
        fun createEmojiConfig(context: Context): EmojiConfig? {
            // API level 28 and above use SignatureReader28, older levels use SignatureReader.
            val signatureReader = if (Build.VERSION.SDK_INT >= 28) {
                SignatureReader28(12)
            } else {
                SignatureReader(12)
            }

            val packageManager = context.packageManager
            // checkNotNull throws when the package manager is null, before any query is made.
            androidx.core.util.Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider")
            val queryIntent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var providerInfo: ProviderInfo?

            // Only a provider from a system app is accepted
            val iterator = packageManager.queryIntentContentProviders(queryIntent, 0).iterator()
            // The first matching provider wins. Results with no providerInfo are skipped, and
            // running out of results leaves providerInfo null.
            while (true) {
                if (!iterator.hasNext()) {
                    providerInfo = null
                    break
                }
                providerInfo = iterator.next().providerInfo
                if (providerInfo == null) continue
                val applicationInfo = providerInfo.applicationInfo
                if (applicationInfo != null && applicationInfo.flags and 1 == 1) break
            }

            val fontRequest: EmojiFontRequest? = if (providerInfo != null) {
                try {
                    val providerName: String? = providerInfo.authority
                    val packageName: String? = providerInfo.packageName
                    // If the package is not found, getSigningSignatures throws
                    // NameNotFoundException. That is logged below and turned into a null request.
                    val signatures = signatureReader.getSigningSignatures(packageManager, packageName)
                    val signatureBytes = ArrayList<ByteArray>()

                    for (signature in signatures) {
                        signatureBytes.add(signature.toByteArray())
                    }

                    // All of the provider's signatures form one certificate set, wrapped in a
                    // single-element list.
                    EmojiFontRequest(
                        providerName, packageName,
                        "emojicompat-emoji-font", Collections.singletonList(signatureBytes), null, null
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }

            // With no acceptable provider or no signatures lookup, the method returns null instead
            // of a config.
            return fontRequest?.let { EmojiConfig(FontMetadataLoader(context, it)) }
        }

        /**
         * Ensures the parent directory of a file exists.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun ensureParentDirectory(file: File) {
            // The canonical path is resolved first, which may throw IOException. A file with no
            // parent needs no directory and passes.
            val parentFile = file.canonicalFile.parentFile
            if (parentFile != null) {
                // The result of mkdirs is not relied on. The isDirectory check below covers both a
                // fresh directory and one that already existed.
                parentFile.mkdirs()

                if (!parentFile.isDirectory) {
                    throw IOException("Unable to create parent directories of $file")
                }
            }
        }

        /**
         * Checks equality of two objects, handling nulls.
         */
        @JvmStatic
        fun equalsNullSafe(a: Any?, b: Any?): Boolean {
            // Identity is checked first, so two nulls are equal. A null paired with a non-null
            // value is unequal, and otherwise a.equals(b) decides.
            return a === b || a != null && a == b
        }

        /**
         * Formats a duration rounded to the largest fitting unit.
         */
        @JvmStatic
        fun formatTimeMicros(timeUs: Long): String {
            // Each branch rounds half away from zero into one unit: a thousandth, a millionth or a
            // billionth of the input. Each threshold sits where rounding would reach 1000 of the
            // smaller unit. For example, 999400 gives (999400+500)/1000 = 999, 999600 gives
            // (999600+500000)/1000000 = 1, and -1600 gives (-1600-500)/1000 = -2.
            val formatted =
                if (timeUs <= -999500000) "${(timeUs - 500000000) / 1000000000}" + ""
                else if (timeUs <= -999500) "${(timeUs - 500000) / 1000000}" + ""
                else if (timeUs <= 0) "${(timeUs - 500) / 1000}" + ""
                else if (timeUs < 999500) "${(timeUs + 500) / 1000}" + ""
                else if (timeUs < 999500000) "${(timeUs + 500000) / 1000000}" + ""
                else "${(timeUs + 500000000) / 1000000000}" + ""

            return String.format("", formatted)
        }

        /**
         * Creates a handshake description from an SSL session.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun createHandshake(session: SSLSession): Handshake {
            // A missing cipher suite is an IllegalStateException. The two null suites are rejected
            // as IOException, since they mean no protection was negotiated.
            val cipherSuiteString = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")
            if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL") {
                throw IOException("cipherSuite == $cipherSuiteString")
            }

            val cipherSuite = CipherSuite.forJavaName(cipherSuiteString)
            val tlsVersionString = session.protocol ?: throw IllegalStateException("tlsVersion == null")
            if ("NONE" == tlsVersionString) {
                throw IOException("tlsVersion == NONE")
            }

            val tlsVersion = okhttp3.TlsVersion.forJavaName(tlsVersionString)
            // An unverified peer yields an empty peer certificate list instead of failing the
            // handshake description.
            val peerCertificatesArray: List<Certificate> = try {
                session.peerCertificates?.let { it.toList() } ?: emptyList()
            } catch (e: SSLPeerUnverifiedException) {
                emptyList()
            }

            return Handshake.get(
                tlsVersion, cipherSuite,
                localCertificates = session.localCertificates?.let { it.toList() } ?: emptyList(),
                peerCertificates = peerCertificatesArray
            )
        }

        /**
         * Loads a color state list for the given resource ID.
         */
        @JvmStatic
        fun loadColorStateList(context: Context, id: Int): ColorStateList? {
            val resources = context.resources
            val theme = context.theme
            // Cached lists are grouped per resources and theme pair, and then by resource id.
            val key = ColorCacheKey(resources, theme)

            var stateList: ColorStateList? = null
            synchronized(ColorCache.lock) {
                val colorStateLists = ColorCache.caches[key]
                // A cached entry is reused only if its configuration equals the current one and
                // its stored theme hash matches, which means 0 when there is no theme. A
                // mismatched entry is removed. A match returns directly from inside the lock.
                if (colorStateLists != null && colorStateLists.size() > 0) {
                    val entry = colorStateLists[id]
                    if (entry != null) {
                        stateList = if (entry.configuration != resources.configuration ||
                            (theme == null && entry.themeHash != 0) || (theme != null && entry.themeHash != theme.hashCode())) {
                            colorStateLists.remove(id)
                            null
                        } else {
                            return entry.value
                        }
                    }
                }
            }

            if (stateList != null) {
                return stateList
            }

            // The TypedValue is reused from ColorCache.typedValueCache, and a new one is created
            // and stored when that is empty.
            val value = ColorCache.typedValueCache.get() ?: TypedValue().also { ColorCache.typedValueCache.set(it) }
            resources.getValue(id, value, true)
            // TypedValue types 28 to 31 are the plain color integer types. Only other value types
            // are inflated from XML as a state list.
            if (value.type < 28 || value.type > 31) {
                val xml = resources.getXml(id)
                try {
                    stateList = ColorStateListInflater.createFromXml(resources, xml, theme)
                } catch (e: Exception) {
                    // An inflation failure is logged and stateList stays null, so the framework
                    // lookup below handles the id.
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
                }
            }

            // Only lists inflated here are cached, stamped with the current configuration and
            // theme so the check above can detect stale entries.
            return if (stateList != null) {
                synchronized(ColorCache.lock) {
                    val cache = ColorCache.caches
                    cache.getOrPut(key) { SparseArray() }
                        .append(id, ColorCacheEntry(stateList!!, key.resources.configuration, theme))
                }
                stateList
            } else {
                resources.getColorStateList(id, theme)
            }
        }

        /**
         * Loads a drawable through the shared drawable manager.
         */
        @JvmStatic
        fun getDrawableCompat(context: Context, id: Int): Drawable? {
            return DrawableManager.getInstance().getDrawable(context, id)
        }

        /**
         * Converts a primitive class to its boxed equivalent.
         */
        @JvmStatic
        fun toBoxedClass(type: KClass<*>): Class<*> {
            // Primitive classes map to their boxed counterparts, for example int to
            // java.lang.Integer. Non-primitive classes are returned unchanged.
            val jClass = type.java
            if (jClass.isPrimitive) {
                return when (jClass.name) {
                    "double" -> Double::class.javaObjectType
                    "int" -> Int::class.javaObjectType
                    "byte" -> Byte::class.javaObjectType
                    "char" -> Char::class.javaObjectType
                    "long" -> Long::class.javaObjectType
                    "void" -> Void::class.javaObjectType
                    "boolean" -> Boolean::class.javaObjectType
                    "float" -> Float::class.javaObjectType
                    "short" -> Short::class.javaObjectType
                    else -> jClass
                }
            }
            return jClass
        }

        /**
         * Gets rounded corner information for a display.
         */
        @JvmStatic
        fun getRoundedCorner(display: Display, position: Int): RoundedCornerInfo? {
            // Display.getRoundedCorner is only called on API level 31 and above. Older levels
            // report no corner.
            if (Build.VERSION.SDK_INT < 31) {
                return null
            }

            val roundedCorner = display.getRoundedCorner(position) ?: return null
            val cornerPosition = roundedCorner.position
            // Platform positions are mapped to 0 to 3 clockwise from top-left. Any other value
            // throws IllegalArgumentException.
            val corner = when (cornerPosition) {
                RoundedCorner.POSITION_TOP_LEFT -> 0
                RoundedCorner.POSITION_TOP_RIGHT -> 1
                RoundedCorner.POSITION_BOTTOM_RIGHT -> 2
                RoundedCorner.POSITION_BOTTOM_LEFT -> 3
                else -> throw IllegalArgumentException("Invalid position: $cornerPosition")
            }
            return RoundedCornerInfo(corner, roundedCorner.radius, roundedCorner.center)
        }

        /**
         * Rethrows the cause of an invocation failure, otherwise logs the reflection error.
         */
        @JvmStatic
        fun logReflectionError(methodName: String, e: Exception) {
            // For an InvocationTargetException, the real cause is rethrown: runtime exceptions
            // unchanged, and anything else wrapped in RuntimeException. Other reflection failures
            // are only logged at verbose level, so the caller carries on.
            when (e) {
                is InvocationTargetException -> {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    } else {
                        throw RuntimeException(cause)
                    }
                }

                else -> {
                    Log.v("Trace", "Unable to call $methodName via reflection", e)
                }
            }
        }

        // These reflective handles are static and shared by all callers, so a lookup done once is
        // reused by later calls.
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmField
        var beginSectionMethod: Method? = null

        @JvmField
        var endSectionMethod: Method? = null

        // Holds the TRACE_TAG_APP value read by reflection. isTracingEnabled passes it to the
        // reflected method.
        @JvmField
        var appTraceTag = 0L

        @JvmField
        var cachedStrings: Array<String>? = null

        /**
         * Checks if tracing is enabled.
         */
        @JvmStatic
        fun isTracingEnabled(): Boolean {
            // API level 29 and above ask ModernTrace directly, with no reflection.
            if (Build.VERSION.SDK_INT >= 29) {
                return ModernTrace.isEnabled()
            }

            try {
                val method = isTagEnabledMethod
                // The field and method are resolved only on the first call. Later calls invoke the
                // cached Method.
                if (method == null) {
                    appTraceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod(
                        "isTagEnabled", java.lang.Long.TYPE
                    )
                }
                // The reflected call is static, so the receiver is null. Its result is cast to
                // Boolean.
                return isTagEnabledMethod!!.invoke(null, appTraceTag) as Boolean
            } catch (e: Exception) {
                // Most failures report tracing as disabled. A failure thrown inside isTagEnabled
                // itself propagates out of logReflectionError instead.
                logReflectionError("isTagEnabled", e)
                return false
            }
        }

        /**
         * Creates a singleton list containing a single element.
         */
        @JvmStatic
        fun singletonListOf(element: Any?): List<*> {
            // The list is immutable, holds exactly one element, and may hold null.
            return Collections.singletonList(element)
        }

        /**
         * Validates a source and its load options, throwing a [PlayerException] for unsupported or invalid settings.
         */
        @JvmStatic
        fun validateMediaSource(source: SourceMessage, options: LoadOptionsMessage) {
            val networkPolicy = source.networkPolicy
            val format = source.format
            val kind = source.kind
            val locator = source.locator
            val bufferStrategy = options.bufferStrategy
            val bufferStrategyKind = bufferStrategy.kind
            val timeoutMs = options.timeoutMs
            val drm = source.drm

            // A DRM block is accepted only for network DASH sources with an http or https locator
            // and a DRM timeout from 1 to 60000 ms. Anything else is DRM_CONFIG_INVALID.
            if (drm != null) {
                val drmTimeoutMs = drm.timeoutMs
                if (!(kind == SourceKind.NETWORK && format == StreamFormat.DASH &&
                            (locator.startsWith("https://") || locator.startsWith("http://")) &&
                            drmTimeoutMs >= 1L && drmTimeoutMs < 60001L)
                ) {
                    throw PlayerException(DecoderError.DRM_CONFIG_INVALID, null)
                }
            }

            // The scheme is the lowercased text before the first ':'. Only network sources whose
            // scheme is in supportedSchemes get the stricter rules below.
            if (kind == SourceKind.NETWORK) {
                val supportedSchemes = setOf("", "")
                val scheme = locator.substringBefore(':').lowercase()
                if (scheme in supportedSchemes) {
                    val request = source.request
                    Guards.checkLocator(locator)

                    // Such sources accept only AUTOMATIC or FLV as the container format.
                    if (format !in setOf(StreamFormat.AUTOMATIC, StreamFormat.FLV)) {
                        throw PlayerException(DecoderError.CONTAINER_UNSUPPORTED, null)
                    }

                    // Every condition must hold for these sources: not on-demand, no timeout or a
                    // zero timeout, no headers, no query parameters, no managed network policy and
                    // no bounded buffering. Any single violation throws UNSUPPORTED_CONFIGURATION.
                    val supported = source.intent != StreamIntent.ON_DEMAND &&
                            (timeoutMs ?: 0L) == 0L &&
                            request?.headers.orEmpty().isEmpty() &&
                            request?.queryParameters.orEmpty().isEmpty() &&
                            networkPolicy?.kind != NetworkPolicyKind.MANAGED &&
                            bufferStrategyKind != BufferKind.BOUNDED
                    if (!supported) {
                        throw PlayerException(DecoderError.UNSUPPORTED_CONFIGURATION, null)
                    }
                }
            }

            // A null timeout is allowed and 0 passes. Only negative values fail.
            if (timeoutMs != null) {
                ensure(timeoutMs >= 0L)
            }

            val constraints = options.videoConstraints
            // Null constraints are skipped. Each present limit must be from 1 to 2147483647.
            for (limit in listOf(
                constraints.maxWidth,
                constraints.maxHeight,
                constraints.maxBitrate
            ).filterNotNull()) {
                checkLongRange(limit, true)
            }

            // Bounded buffering is rejected for every source kind, not only network ones.
            if (bufferStrategyKind == BufferKind.BOUNDED) {
                throw PlayerException(DecoderError.UNSUPPORTED_CONFIGURATION, null)
            }

            // The three buffer tuning values must all be unset.
            ensure(
                listOf(
                    bufferStrategy.minDurationMs,
                    bufferStrategy.maxDurationMs,
                    bufferStrategy.maxManagedBytes
                ).all { it == null }
            )

            if (networkPolicy != null) {
                val minRetryDelayMs = networkPolicy.minRetryDelayMs
                val maxRetryDelayMs = networkPolicy.maxRetryDelayMs
                val policyValues = listOf(
                    networkPolicy.connectTimeoutMs,
                    networkPolicy.readTimeoutMs,
                    networkPolicy.maxRetries,
                    minRetryDelayMs,
                    maxRetryDelayMs,
                    networkPolicy.maxRedirects
                )
                // The platform default policy must carry no overrides at all. Returning here ends
                // validation, because this is the last check.
                if (networkPolicy.kind == NetworkPolicyKind.PLATFORM_DEFAULT) {
                    ensure(policyValues.all { it == null })
                    return
                }
                // Custom network policies apply only to network sources.
                if (kind != SourceKind.NETWORK) {
                    throw PlayerException(DecoderError.UNSUPPORTED_CONFIGURATION, null)
                }
                // Timeouts must be at least 1, while counts and delays may be 0. Each must be
                // present, because checkLongRange rejects null.
                checkLongRange(networkPolicy.connectTimeoutMs, true)
                checkLongRange(networkPolicy.readTimeoutMs, true)
                checkLongRange(networkPolicy.maxRetries, false)
                checkLongRange(networkPolicy.maxRedirects, false)
                checkLongRange(minRetryDelayMs, false)
                checkLongRange(maxRetryDelayMs, false)
                // Both delays are non-null here, because checkLongRange already threw on null. A
                // minimum above the maximum is rejected.
                ensure(minRetryDelayMs!! <= maxRetryDelayMs!!)
            }
        }

        /**
         * The playing time of the priming samples an audio format starts with (its encoder delay
         * at its sample rate), in microseconds; 0 when the format signals none.
         */
        @JvmStatic
        fun encoderDelayUs(format: androidx.media3.common.Format): Long {
            if (format.encoderDelay <= 0 || format.sampleRate <= 0) {
                return 0L
            }
            // Multiplying as Long before dividing avoids Int overflow, and the result is
            // truncated. For example, 1105 frames at 44100 Hz gives 1105*1000000/44100 = 25056 µs.
            return format.encoderDelay * 1000000L / format.sampleRate
        }

        /**
         * Parses an HLS playlist.
         */
        @JvmStatic
        fun parsePlaylist(text: String, baseUri: String): HlsPlaylist {
            // Lines are trimmed and blank lines are dropped, so the header check and the tag
            // matching below see no padding.
            val lines = text.lineSequence()
                .map(String::trim)
                .filter(String::isNotEmpty)
                .toList()

            // The first non-blank line must be the expected header, otherwise the text is rejected
            // as CONTAINER_UNSUPPORTED.
            if (lines.firstOrNull() != "") {
                throw PlayerException(DecoderError.CONTAINER_UNSUPPORTED, null)
            }

            // The default target duration is 6000000 µs, which is 6 s. Duration, byteRange and
            // discontinuity belong to the next URI line and are reset after it. The map and key
            // carry forward to later segments.
            var mediaSequence = 0L
            var targetDuration = 6000000L
            var ended = false
            val variants = arrayListOf<HlsVariant>()
            val segments = arrayListOf<HlsSegment>()
            var currentAttrs: Map<String, String>? = null
            var duration = 0L
            var byteRange: ByteRange? = null
            var discontinuity = false
            var map: YlHlsResource? = null
            var currentKey: HlsKey? = null
            var byteOffset = 0L

            // The header line is skipped. In the when below, the first matching branch wins, so
            // branch order decides which handler sees a line.
            for (line in lines.drop(1)) {
                when {
                    // These attributes are held for the next URI line, which then becomes a
                    // variant instead of a segment.
                    line.startsWith("") -> currentAttrs = parseAttributes(line.substringAfter(':'))
                    line.startsWith("#EXT-X-MEDIA-SEQUENCE:") -> {
                        // An unparsable sequence number falls back to 0.
                        mediaSequence = line.substringAfter(':').toLongOrNull() ?: 0L
                    }

                    line.startsWith("#EXT-X-TARGETDURATION:") -> {
                        // Seconds become microseconds: "10" gives 10000000, and an unparsable
                        // value counts as 6.0 s.
                        targetDuration =
                            ((line.substringAfter(':').toDoubleOrNull() ?: 6.0) * 1_000_000).toLong()
                    }

                    line.startsWith("") -> {
                        val attributes = parseAttributes(line.substringAfter(':'))
                        // The map's URI is required and resolved against the base. Its optional
                        // byte range has no earlier range to follow, so its offset defaults to 0.
                        map = YlHlsResource(
                            resolveUri(baseUri, attributes["URI"] ?: throw PlayerException(DecoderError.INVALID_INPUT, null)),
                            attributes["BYTERANGE"]?.let { parseByteRange(it, 0L) })
                    }

                    line.startsWith("") -> {
                        val attributes = parseAttributes(line.substringAfter(':'))
                        // METHOD NONE clears the key for later segments. AES-128 builds a new key.
                        // A missing or other method throws UNSUPPORTED_CONFIGURATION.
                        currentKey = when (attributes["METHOD"]?.uppercase()) {
                            "NONE" -> null
                            "AES-128" -> HlsKey(
                                resolveUri(
                                    baseUri,
                                    attributes["URI"] ?: throw PlayerException(DecoderError.INVALID_INPUT, null)
                                ),
                                attributes[""]?.let {
                                    // The IV must yield 32 hex digits. Longer text is cut to 32
                                    // digits, shorter text throws INVALID_INPUT, and non-hex
                                    // digits throw NumberFormatException. The pairs become 16
                                    // bytes. Without the attribute the flag is false, so each
                                    // segment derives its own IV below.
                                    it.removePrefix("")
                                        .removePrefix("")
                                        .take(32)
                                        .also { hexStr -> if (hexStr.length != 32) throw PlayerException(DecoderError.INVALID_INPUT, null) }
                                        .chunked(2)
                                        .map { byte -> byte.toInt(16).toByte() }
                                        .toByteArray()
                                } ?: ByteArray(16),
                                attributes[""] != null)

                            else -> throw PlayerException(DecoderError.UNSUPPORTED_CONFIGURATION, null)
                        }
                    }

                    line.startsWith("#EXT-X-BYTERANGE:") -> {
                        // A range given without an offset continues from the end of the previous
                        // one.
                        byteRange = parseByteRange(line.substringAfter(':'), byteOffset)
                        // For example, after a range at offset 0 with length 1000, byteOffset is
                        // 1000. A following length-only range of 500 starts at 1000 and moves
                        // byteOffset to 1500.
                        byteOffset = byteRange.offset + byteRange.length
                    }

                    line.startsWith("#EXTINF:") -> {
                        // Only the number before the comma is used. "9.009," gives 9009000 µs, and
                        // an unparsable number gives 0.
                        duration = (line.substringAfter(':')
                            .substringBefore(',')
                            .toDoubleOrNull() ?: 0.0)
                            .let { seconds -> (seconds * 1_000_000).toLong() }
                    }

                    line == "#EXT-X-DISCONTINUITY" -> discontinuity = true
                    line == "#EXT-X-ENDLIST" -> ended = true
                    // Any other tag is ignored and does not disturb the pending segment state.
                    line.startsWith('#') -> Unit

                    else -> {
                        val attrs = currentAttrs
                        if (attrs != null) {
                            // Width and height come from the first two parts of RESOLUTION.
                            // Missing or unparsable parts become 0, as do a missing bandwidth or
                            // frame rate.
                            val resolution = attrs["RESOLUTION"]?.split(*charArrayOf()) ?: emptyList()
                            variants.add(
                                HlsVariant(
                                    resolveUri(baseUri, line),
                                    attrs["BANDWIDTH"]?.toLongOrNull() ?: 0L,
                                    resolution.getOrNull(0)?.toIntOrNull() ?: 0,
                                    resolution.getOrNull(1)?.toIntOrNull() ?: 0,
                                    attrs["FRAME-RATE"]?.toDoubleOrNull() ?: 0.0))
                            // Clearing the attributes makes the next URI line a segment unless
                            // another variant tag comes first.
                            currentAttrs = null
                        } else {
                            // Sequence numbers count up from the media sequence. For example, the
                            // third segment after a media sequence of 100 gets 102.
                            val segmentSequence = mediaSequence + segments.size
                            // Without an explicit IV the segment's sequence number is used
                            val keyForSegment = currentKey?.let {
                                // For a derived IV, the sequence number fills the last 8 bytes
                                // big-endian. Sequence 258 sets byte 14 to 1 and byte 15 to 2.
                                if (it.hasExplicitIv) it else HlsKey(
                                    it.uri,
                                    ByteArray(16).apply {
                                        for (i in 0 until 8) {
                                            this[15 - i] =
                                                (segmentSequence ushr (i * 8)).toByte()
                                        }
                                    },
                                    false)
                            }
                            segments.add(
                                HlsSegment(
                                    resolveUri(baseUri, line),
                                    segmentSequence,
                                    duration,
                                    byteRange,
                                    keyForSegment,
                                    discontinuity))

                            // Per-segment state is reset so that a later segment does not inherit
                            // this one's duration, range or discontinuity flag.
                            discontinuity = false
                            duration = 0L
                            byteRange = null
                        }
                    }
                }
            }
            // A playlist without an end tag is reported as live through the last argument.
            return HlsPlaylist(variants, segments, map, mediaSequence, targetDuration, !ended)
        }

        /**
         * Parses a byte range string.
         */
        @JvmStatic
        fun parseByteRange(value: String, previousOffset: Long): ByteRange {
            // The first part is the required length, and an unparsable length throws
            // INVALID_INPUT. An optional second part is the offset, with previousOffset used when
            // it is absent or unparsable.
            val sub = value.trim('"').split(*charArrayOf(), limit = 2)
            return ByteRange(
                sub.getOrNull(1)?.toLongOrNull() ?: previousOffset,
                sub[0].toLongOrNull() ?: throw PlayerException(DecoderError.INVALID_INPUT, null))
        }

        /**
         * Checks that a long value is present and within the valid range for an int.
         */
        @JvmStatic
        fun checkLongRange(value: Long?, positive: Boolean) {
            // Null always fails. When positive is true the range is 1 to 2147483647, otherwise 0
            // to 2147483647. For example, 2147483648 fails in both cases.
            val inRange = if (value != null) {
                val minimum = if (positive) 1L else 0L
                value >= minimum && value < 2147483648L
            } else {
                false
            }
            ensure(inRange)
        }

        /**
         * Reads HEIF metadata from a media extractor.
         */
        @JvmStatic
        fun readHeifMetadata(info: HeifImageInfo, extractor: MediaExtractor) {
            try {
                var width: Int
                var height: Int
                var rotation = 0

                // Tracks are scanned in order, and only the first track whose MIME type starts
                // with image/ is used.
                for (trackIndex in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(trackIndex)
                    val mime = format.getString(MediaFormat.KEY_MIME)

                    if (mime != null && mime.startsWith("image/")) {
                        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                            rotation = format.getInteger(MediaFormat.KEY_ROTATION)
                        }

                        // Width and height are assigned exchanged and then swapped back unless
                        // rotation is 90 or 270. Net effect: rotation 0 or 180 keeps the source
                        // dimensions, while 90 or 270 reports them exchanged.
                        width = info.sourceHeight
                        height = info.sourceWidth

                        if (rotation != 90 && rotation != 270) {
                            val temp = width

                            width = height
                            height = temp
                        }

                        info.width = width
                        info.height = height
                        info.rotation = rotation
                        // The method returns after the first image track. If there is no image
                        // track, info keeps its earlier width, height and rotation.
                        return
                    }
                }
            } catch (e: Exception) {
                // Any exception from the extractor is logged rather than rethrown. Fields already
                // set before the failure are kept.
                Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e)
            }
        }
    }

    /**
     * Subclasses take the current filter array and return the array to use.
     */
    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun setRequired(value: Boolean)

    abstract fun setAllowed(value: Boolean)

    /**
     * Decodes a string from a byte array.
     */
    @Throws(z_2::class)
    abstract fun decodeString(data: ByteArray, offset: Int, length: Int): String

    /**
     * Subclasses implement this against the given string, byte array and bounds, and return an Int
     * count.
     */
    abstract fun copyBytes(input: String, from: ByteArray, offset: Int, length: Int): Int
}
