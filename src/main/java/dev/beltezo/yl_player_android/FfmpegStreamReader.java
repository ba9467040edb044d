/*
 * Wraps a native FFmpeg reader handle together with the byte source it reads from. The constructor
 * asks YlFfmpegBridge for each stream's values, language and codec config, checks the value array,
 * and collects NativeStreamInfo entries into one NativeMediaInfo. A single bad stream aborts
 * construction with DECODER_UNAVAILABLE. readPacket then pulls one packet per call and maps native
 * status codes to PlaybackException. close clears the handle before releasing anything, so a
 * second close does nothing, and open picks a byte source from the source kind and hands it to
 * FfmpegHelpers.openReader.
 */
package dev.beltezo.yl_player_android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.enums.EnumEntries;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class FfmpegStreamReader implements AutoCloseable {
    /**
     * Zero once close has run, and close uses that to return early.
     */
    public long handle;
    public final YlNativeByteSource byteSource;
    public final NativeMediaInfo mediaInfo;
    /** The names AudioSink, AudioTrackSetup and PlayerSourceLoader read handle and mediaInfo under. */
    public long nativeHandle;
    /**
     * Same object as mediaInfo, kept under a second name.
     */
    public final NativeMediaInfo streamInfo;

    public FfmpegStreamReader(long handle, YlNativeByteSource byteSource) {
        this.handle = handle;
        this.nativeHandle = handle;
        this.byteSource = byteSource;
        // Indices run from 0 up to, but not including, the native count, so a count of 3 gives 0,
        // 1 and 2, and a count of 0 or below gives no streams.
        IntRange streamIndices = RangesKt.until(0, YlFfmpegBridge.INSTANCE.nativeStreamCount(handle));
        ArrayList streams = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(streamIndices, 10));
        IntIterator it = streamIndices.iterator();
        while (it.hasNext()) {
            int streamIndex = it.nextInt();
            YlFfmpegBridge bridge = YlFfmpegBridge.INSTANCE;
            long[] values = bridge.nativeStreamInfo(this.handle, streamIndex);
            String language = bridge.nativeStreamLanguage(this.handle, streamIndex);
            byte[] codecConfig = bridge.nativeStreamCodecConfig(this.handle, streamIndex);
            // Any layout or range mismatch in the native values leaves the block and fails the stream.
            validate: {
                // The array must hold exactly 20 values, with values[11] equal to 2 and values[12]
                // equal to 20. Any other shape fails this stream.
                if (values.length == 20 && values[11] == 2L && values[12] == 20L && streamIndex >= 0) {
                    EnumEntries kinds = StreamKind.ENTRIES;
                    long kindCount = kinds.size();
                    long kindValue = values[0];
                    // values[0] and values[1] must be valid ordinals of StreamKind and StreamCodec
                    // before they are used as indexes below.
                    if (0L <= kindValue && kindValue < kindCount) {
                        EnumEntries codecs = StreamCodec.ENTRIES;
                        long codecCount = codecs.size();
                        long codecValue = values[1];
                        if (0L <= codecValue && codecValue < codecCount) {
                            // These entries are cast to int below, so each must lie in the int
                            // range: 2147483647 passes, and 2147483648 fails the stream. Entries 9
                            // and 10 stay long and are not checked.
                            List intFields = ArraysKt.asList(new Integer[]{2, 3, 5, 6, 7, 8, 13, 14, 15, 16, 17, 18, 19});
                            if (!intFields.isEmpty()) {
                                Iterator fieldIterator = intFields.iterator();
                                while (fieldIterator.hasNext()) {
                                    long field = values[((Number) fieldIterator.next()).intValue()];
                                    if (-2147483648L > field || field >= 2147483648L) {
                                        break validate;
                                    }
                                }
                            }
                            int kindIndex = (int) values[0];
                            StreamKind kind = (StreamKind) (kindIndex >= 0 && kindIndex < kinds.size() ? kinds.get(kindIndex) : StreamKind.UNKNOWN);
                            int codecIndex = (int) values[1];
                            StreamCodec codec = (StreamCodec) (codecIndex >= 0 && codecIndex < codecs.size() ? codecs.get(codecIndex) : StreamCodec.UNKNOWN);
                            int width = (int) values[2];
                            int height = (int) values[3];
                            long numerator = values[13];
                            long denominator;
                            double ratio;
                            // The ratio needs both values[13] and values[14] to be positive. 30000
                            // and 1001 give about 29.97, while a zero or negative part gives 0.0
                            // instead of a division.
                            if (numerator > 0L && (denominator = values[14]) > 0L) {
                                ratio = (double) numerator / denominator;
                            } else {
                                ratio = 0.0;
                            }
                            int profile = (int) values[5];
                            int level = (int) values[6];
                            int sampleRate = (int) values[7];
                            int channelCount = (int) values[8];
                            long bitrate = values[9];
                            long durationUs = values[10];
                            int fpsDenominator = (int) values[14];
                            int bitDepth = (int) values[15];
                            int chroma = (int) values[16];
                            int colorRange = (int) values[17];
                            int colorSpace = (int) values[18];
                            int colorTransfer = (int) values[19];
                            // numerator is passed narrowed to int, and the range check on entry 13
                            // keeps that narrowing lossless.
                            streams.add(new NativeStreamInfo(streamIndex, kind, codec, width, height, ratio, profile, level, sampleRate, channelCount, bitrate, language, durationUs, codecConfig, (int) numerator,
                                    fpsDenominator, bitDepth, chroma, colorRange, colorSpace, colorTransfer));
                            // Only a stream that passed every check gets here, and continue skips
                            // the throw below.
                            continue;
                        }
                    }
                }
            }
            // Reached through break validate or any failed condition, this ends the constructor,
            // so no reader exists with a partial stream list.
            throw new PlaybackException(ErrorCode.DECODER_UNAVAILABLE, null);
        }
        YlFfmpegBridge bridge = YlFfmpegBridge.INSTANCE;
        // Duration and seekability are read only after every stream has been accepted.
        this.mediaInfo = new NativeMediaInfo(bridge.nativeDurationUs(this.handle), bridge.nativeIsSeekable(this.handle), streams);
        this.streamInfo = this.mediaInfo;
    }

    public final YlNativePacket readPacket() {
        YlFfmpegBridge bridge = YlFfmpegBridge.INSTANCE;
        long[] record = bridge.nativeReadPacket(this.handle);
        ErrorCode readFailed = ErrorCode.READ_FAILED;
        YlNativeByteSource source = this.byteSource;
        // A null record returns null only when the byte source reports no error. If the source has
        // an error, the null record becomes READ_FAILED with that error as its cause.
        if (record == null) {
            Throwable cause = source.lastError();
            if (cause != null) {
                throw new PlaybackException(readFailed, cause);
            }
            return null;
        }
        long status = record[0];
        // Status -2 is reported as RESOURCE_EXHAUSTED. Any other negative status is READ_FAILED
        // with the byte source's last error, which may be null.
        if (status == -2L) {
            throw new PlaybackException(ErrorCode.RESOURCE_EXHAUSTED, null);
        }
        if (status < 0L) {
            throw new PlaybackException(readFailed, source.lastError());
        }
        // A usable record has six entries and a size from 1 to 2147483647. Packet bytes are
        // fetched from the bridge only in that case, and anything else, such as a zero size, fails
        // with DECODER_UNAVAILABLE.
        if (record.length == 6) {
            long size = record[5];
            if (1L <= size && size < 2147483648L) {
                byte[] data = bridge.nativeTakePacketData(this.handle);
                // record[0] becomes the packet's int field, and a non-zero record[4] becomes true.
                return new YlNativePacket((int) record[0], data, record[1], record[2], record[3], record[4] != 0L);
            }
        }
        throw new PlaybackException(ErrorCode.DECODER_UNAVAILABLE, null);
    }

    /** The name FfmpegPlayer reads the native handle under (session.handle). */
    public final long getHandle() {
        return this.handle;
    }

    @Override
    public final void close() {
        try {
            long handle = this.handle;
            // A zero handle means close has already run, so repeated calls do nothing.
            if (handle == 0L) {
                return;
            }
            // Both handle fields are cleared before any release step, so even a close that throws
            // partway is not repeated.
            this.handle = 0L;
            this.nativeHandle = 0L;
            YlNativeByteSource source = this.byteSource;
            // The source is cancelled first, then the native handle is closed, and only then is
            // the source closed, so the source stays open while the native side is released.
            source.cancel();
            YlFfmpegBridge.INSTANCE.nativeClose(handle);
            source.close();
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves close unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception from close without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets the caller write throw.
        throw (T) thrown;
    }

    /**
     * Opens the native reader over a FILE or CONTENT source, or an HLS playlist over HTTP
     * (YlHlsByteSource, its failures kept), as PlayerSourceLoader opens them (FfmpegPlayer's
     * FfmpegStreamReader.open). Other NETWORK sources need PlayerSourceLoader's HTTP range source, and a
     * managed network policy its retries; this open builds neither.
     */
    public static FfmpegStreamReader open(android.content.Context context, app.channel.SourceMessage source) throws java.io.IOException {
        String locator = source.locator;
        // Null unless the locator is an http(s) URL.
        okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(locator);
        YlNativeByteSource byteSource;
        if (source.kind == app.channel.SourceKind.FILE) {
            String path = android.net.Uri.parse(locator).getPath();
            java.io.File file = new java.io.File(path != null ? path : locator);
            YlFileByteSource fileSource = new YlFileByteSource(new java.io.FileInputStream(file).getChannel(), null);
            // url records the file as a file: URI string.
            fileSource.url = file.toURI().toString();
            byteSource = fileSource;
        } else if (source.kind == app.channel.SourceKind.CONTENT) {
            // The descriptor is opened read-only and handed to the byte source along with its
            // channel.
            android.os.ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(android.net.Uri.parse(locator), "r");
            if (descriptor == null) {
                throw new java.io.IOException("Content source is unavailable");
            }
            byteSource = new YlFileByteSource(new java.io.FileInputStream(descriptor.getFileDescriptor()).getChannel(), descriptor);
        } else if (httpUrl != null && (source.format == app.channel.StreamFormat.HLS
                || httpUrl.encodedPath().toLowerCase(java.util.Locale.ROOT).endsWith(".m3u8"))) {
            // An HLS playlist over the source's own HTTP stack, with its headers and params.
            app.channel.ValueMapsMessage request = source.request;
            java.util.Map headers = request != null && request.headers != null ? request.headers : kotlin.collections.MapsKt.emptyMap();
            java.util.Map params = request != null && request.queryParameters != null ? request.queryParameters : kotlin.collections.MapsKt.emptyMap();
            // One cookie store, built from the URL, headers and params, is shared by the call
            // factory and the HLS source.
            CookieStore cookies = new CookieStore(httpUrl, headers, params, true);
            byteSource = new YlFailureRecordingByteSource(new YlHlsByteSource(locator, new HttpCallFactory(cookies, null, null, null, null), cookies));
        } else {
            // Non-file, non-content locators that are not http(s), and http(s) URLs that are not
            // HLS, end here.
            throw new PlayerException(DecoderError.NETWORK_PROTOCOL_UNSUPPORTED, null);
        }
        return input.FfmpegHelpers.openReader(byteSource);
    }
}
