/*
 * Turns an HLS stream into one flat byte stream. loadPlaylist fetches the playlist and, for a
 * master list, picks one variant. fillBuffer then emits the initialization section once, followed
 * by each new segment in sequence order, decrypting AES-keyed segments, and read copies those
 * bytes out. The playlist, segmentIndex, lastSequence, buffer and initLoaded fields are shared by
 * read, fillBuffer and seekTime; seekTime repositions them by time. Live playlists are re-polled
 * until they stop being live or cancel sets the flag that every fetch checks first.
 */
package dev.beltezo.yl_player_android;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import media.util.MediaUtils;

final class YlHlsByteSource implements YlNativeByteSource {
    /**
     * Starts as the given URI and is replaced by the chosen variant's URI, so later reloads fetch
     * the variant directly.
     */
    public String uri;
    public final HttpCallFactory httpFactory;
    public final CookieStore cookies;
    public final AtomicBoolean cancelled;
    public HlsPlaylist playlist;
    /**
     * Index into playlist.segments of the next segment to try; it is reset to 0 after each live
     * reload.
     */
    public int segmentIndex;
    /**
     * Highest media sequence number already emitted; segments at or below it are skipped, so a
     * live reload never repeats one. Long.MIN_VALUE means nothing has been emitted yet.
     */
    public long lastSequence;
    /**
     * Holds bytes of the current segment not yet handed out. It starts empty so the first read
     * calls fillBuffer.
     */
    public ByteBuffer buffer;
    public boolean initLoaded;
    /**
     * Maps key URI to key bytes so each key is fetched once; entries are only ever added.
     */
    public final LinkedHashMap keyCache;
    public boolean firstFetch;

    public YlHlsByteSource(String uri, HttpCallFactory httpFactory, CookieStore cookies) {
        this.uri = uri;
        this.httpFactory = httpFactory;
        this.cookies = cookies;
        this.cancelled = new AtomicBoolean();
        this.lastSequence = Long.MIN_VALUE;
        this.buffer = ByteBuffer.allocate(0);
        this.keyCache = new LinkedHashMap();
        this.firstFetch = true;
    }

    @Override // dev.beltezo.yl_player_android.YlNativeByteSource
    public int read(ByteBuffer target) throws InterruptedException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Once cancelled, returns -2 before copying anything.
        if (this.cancelled.get()) {
            return -2;
        }
        int copied = 0;
        // Keeps copying until the target is full or fillBuffer reports no more data, and returns
        // the count copied, which is 0 at the end of a finished stream.
        while (target.hasRemaining() && (this.buffer.hasRemaining() || fillBuffer())) {
            int remaining = target.remaining();
            ByteBuffer buffer = this.buffer;
            int min = Math.min(remaining, buffer.remaining());
            int limit = this.buffer.limit();
            ByteBuffer source = this.buffer;
            // Narrows the limit because put(ByteBuffer) copies everything remaining. For example,
            // with 100 bytes free in the target and 300 pending, the limit becomes position+100,
            // 100 bytes are copied, the old limit is restored, and 200 bytes stay pending.
            source.limit(source.position() + min);
            target.put(this.buffer);
            this.buffer.limit(limit);
            copied += min;
        }
        return copied;
    }

    @Override // dev.beltezo.yl_player_android.YlNativeByteSource
    public long seekTime(long position) {
        HlsPlaylist playlist = this.playlist;
        if (playlist == null) {
            playlist = loadPlaylist();
            this.playlist = playlist;
        }
        ArrayList segments = playlist.segments;
        // An empty playlist gives -3, the same value seek returns.
        if (segments.isEmpty()) {
            return -3L;
        }
        Iterator it = segments.iterator();
        int targetIndex = 0;
        long segmentStart = 0;
        int index = 0;
        // Picks the last segment whose start time is at or before the position. With three
        // 4,000,000 µs segments, the starts are 0, 4,000,000 and 8,000,000, so position 5,000,000
        // selects index 1; any negative position stays at index 0.
        while (it.hasNext()) {
            Object next = it.next();
            int nextIndex = index + 1;
            // Throws if the index counter wraps past Integer.MAX_VALUE.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (segmentStart <= position) {
                targetIndex = index;
            }
            segmentStart += ((HlsSegment) next).durationUs;
            index = nextIndex;
        }
        // Long.MAX_VALUE, or any position on a live playlist, jumps to three segments before the
        // end, clamped at index 0.
        if (position == Long.MAX_VALUE || playlist.isLive) {
            int size = segments.size() - 3;
            targetIndex = size < 0 ? 0 : size;
        }
        this.segmentIndex = targetIndex;
        // Sets the sequence one below the chosen segment's, so fillBuffer accepts that segment and
        // nothing earlier.
        this.lastSequence = ((HlsSegment) segments.get(targetIndex)).sequence - 1;
        this.buffer = ByteBuffer.allocate(0);
        // Clearing this makes the initialization section be emitted again before the chosen
        // segment.
        this.initLoaded = false;
        long total = 0;
        // Returns the summed durations of the skipped segments, that is the chosen segment's start
        // in microseconds; index 1 in the example above gives 4,000,000.
        Iterator skipped = kotlin.collections.CollectionsKt.take(segments, targetIndex).iterator();
        while (skipped.hasNext()) {
            total += ((HlsSegment) skipped.next()).durationUs;
        }
        return total;
    }

    @Override // dev.beltezo.yl_player_android.YlNativeByteSource
    public long seek(long offset, int whence) {
        return -3L;
    }

    @Override // dev.beltezo.yl_player_android.YlNativeByteSource
    public final void cancel() {
        // The flag is set first so fetch and the live polling loop stop, then in-flight calls are
        // cancelled.
        this.cancelled.set(true);
        this.httpFactory.cancel();
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        cancel();
        this.httpFactory.close();
    }

    /**
     * Returns true when buffer holds fresh bytes and false at the end of the stream. The playlist
     * is loaded lazily, then the initialization section, then the next unseen segment, and for
     * live playlists the method polls for new segments.
     */
    public final boolean fillBuffer() throws InterruptedException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        HlsPlaylist playlist = this.playlist;
        if (playlist == null) {
            playlist = loadPlaylist();
            this.playlist = playlist;
            // A live stream starts three segments before the end on the first load
            if (this.firstFetch && playlist.isLive) {
                int size = playlist.segments.size() - 3;
                if (size < 0) {
                    size = 0;
                }
                this.segmentIndex = size;
            }
            this.firstFetch = false;
        }
        ArrayList segments = playlist.segments;
        // The initialization section fills the buffer by itself, once before the first segment and
        // again after seekTime clears the flag.
        if (!this.initLoaded) {
            YlHlsResource hlsResource = playlist.initialization;
            if (hlsResource != null) {
                this.buffer = ByteBuffer.wrap(fetch(hlsResource.uri, hlsResource.range));
                this.initLoaded = true;
                return true;
            }
            this.initLoaded = true;
        }
        while (this.segmentIndex < segments.size()) {
            int index = this.segmentIndex;
            this.segmentIndex = index + 1;
            HlsSegment hlsSegment = (HlsSegment) segments.get(index);
            long sequence = hlsSegment.sequence;
            // Segments already emitted, by sequence number, are skipped without fetching.
            if (sequence > this.lastSequence) {
                this.lastSequence = sequence;
                byte[] data = fetch(hlsSegment.uri, hlsSegment.range);
                HlsKey hlsKey = hlsSegment.key;
                if (hlsKey != null) {
                    String keyUri = hlsKey.uri;
                    LinkedHashMap keyCache = this.keyCache;
                    byte[] keyBytes = (byte[]) keyCache.get(keyUri);
                    if (keyBytes == null) {
                        keyBytes = fetch(keyUri, null);
                        keyCache.put(keyUri, keyBytes);
                    }
                    byte[] iv = hlsKey.iv;
                    // Rejects keys that are not 16 bytes and data that is not a whole number of
                    // 16-byte blocks, with INVALID_SOURCE.
                    if (keyBytes.length != 16 || data.length % 16 != 0) {
                        throw new PlayerException(DecoderError.INVALID_SOURCE, null);
                    }
                    Object result;
                    try {
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
                        // Any failure here is kept as a Result failure instead of being thrown, so
                        // the fallback below can run.
                        result = cipher.doFinal(data);
                    } catch (Throwable th) {
                        result = kotlin.ResultKt.createFailure(th);
                    }
                    // Retry without padding when the padded decryption fails
                    if ((result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null) != null) {
                        // This second decryption keeps every byte, so padding in the last block
                        // stays in the output, and an exception here leaves the method.
                        Cipher noPaddingCipher = Cipher.getInstance("AES/CBC/NoPadding");
                        noPaddingCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
                        result = noPaddingCipher.doFinal(data);
                    }
                    data = (byte[]) result;
                }
                this.buffer = ByteBuffer.wrap(data);
                return true;
            }
        }
        if (!playlist.isLive) {
            return false;
        }
        // Sleeps half the target duration in milliseconds, clamped to 250–2000. For example,
        // 6,000,000 µs gives 3000 ms, clamped to 2000, and 400,000 µs gives 200 ms, raised to 250.
        while (!this.cancelled.get()) {
            Thread.sleep(kotlin.ranges.RangesKt.coerceIn(playlist.targetDurationUs / 2000, 250L, 2000L));
            playlist = loadPlaylist();
            this.playlist = playlist;
            // Indices from the old list do not carry over, so scanning restarts at 0 and the
            // lastSequence check skips old segments.
            this.segmentIndex = 0;
            ArrayList refreshed = playlist.segments;
            if (!refreshed.isEmpty()) {
                Iterator it = refreshed.iterator();
                while (it.hasNext()) {
                    if (((HlsSegment) it.next()).sequence > this.lastSequence) {
                        // The recursive call finds the new segment. The playlist is already loaded
                        // and initLoaded is true, so it goes straight to the segment loop.
                        return fillBuffer();
                    }
                }
            }
            // A playlist that stopped being live ends polling with false.
            if (!playlist.isLive) {
                break;
            }
        }
        return false;
    }

    public final HlsPlaylist loadPlaylist() {
        String uri = this.uri;
        byte[] body = fetch(uri, null);
        HlsPlaylist playlist = MediaUtils.parsePlaylist(new String(body, kotlin.text.Charsets.UTF_8), uri);
        ArrayList variants = playlist.variants;
        CookieStore cookieStore = this.cookies;
        if (!variants.isEmpty()) {
            ArrayList candidates = new ArrayList();
            for (Object obj : variants) {
                HlsVariant hlsVariant = (HlsVariant) obj;
                // Keeps variants from 1×1 up to 1280×720 whose frame rate is at most 30, where
                // zero or a negative rate counts as unknown and is kept.
                if (1 <= hlsVariant.width && hlsVariant.width < 1281 && 1 <= hlsVariant.height && hlsVariant.height < 721) {
                    double frameRate = hlsVariant.frameRate;
                    if (frameRate <= 0.0d || frameRate <= 30.0d) {
                        candidates.add(obj);
                    }
                }
            }
            // Chooses the highest bandwidth among the kept variants; on a tie the earlier one
            // stays.
            Iterator it = candidates.iterator();
            Object best = it.hasNext() ? it.next() : null;
            if (best != null) {
                long bestBandwidth = ((HlsVariant) best).bandwidth;
                while (it.hasNext()) {
                    Object next = it.next();
                    long bandwidth = ((HlsVariant) next).bandwidth;
                    if (bestBandwidth < bandwidth) {
                        best = next;
                        bestBandwidth = bandwidth;
                    }
                }
            }
            HlsVariant selected = (HlsVariant) best;
            if (selected == null) {
                // Throws DECODER_UNSUPPORTED when no variant fits the size and frame-rate limits.
                throw new PlayerException(DecoderError.DECODER_UNSUPPORTED, null);
            }
            String variantUri = selected.uri;
            okhttp3.HttpUrl masterUrl = okhttp3.HttpUrl.get(this.uri);
            // Records the variant URL against the master URL in the cookie store before switching
            // to it.
            cookieStore.remember(masterUrl, okhttp3.HttpUrl.get(variantUri));
            this.uri = variantUri;
            byte[] variantBody = fetch(variantUri, null);
            // The variant is parsed against its own URI, which now replaces the master's.
            playlist = MediaUtils.parsePlaylist(new String(variantBody, kotlin.text.Charsets.UTF_8), this.uri);
        }
        // Each segment, key and initialization URL is recorded against the current playlist URL,
        // which is the variant's when one was chosen.
        Iterator it = playlist.segments.iterator();
        while (it.hasNext()) {
            HlsSegment hlsSegment = (HlsSegment) it.next();
            cookieStore.remember(okhttp3.HttpUrl.get(this.uri), okhttp3.HttpUrl.get(hlsSegment.uri));
            HlsKey hlsKey = hlsSegment.key;
            if (hlsKey != null) {
                cookieStore.remember(okhttp3.HttpUrl.get(this.uri), okhttp3.HttpUrl.get(hlsKey.uri));
            }
        }
        YlHlsResource hlsResource = playlist.initialization;
        if (hlsResource != null) {
            okhttp3.HttpUrl playlistUrl = okhttp3.HttpUrl.get(this.uri);
            cookieStore.remember(playlistUrl, okhttp3.HttpUrl.get(hlsResource.uri));
        }
        return playlist;
    }

    public final byte[] fetch(String url, ByteRange byteRange) {
        try {
            // Checked before every request, so after cancel no new request is started.
            if (this.cancelled.get()) {
                throw new IOException("Cancelled");
            }
            okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.get(url);
            Map tags = new LinkedHashMap();
            okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
            if (byteRange != null) {
                long offset = byteRange.offset;
                long end = byteRange.length + offset - 1L;
                // The end is inclusive: offset 1000 with length 500 gives "bytes=1000-1499".
                headersBuilder.set("Range", "bytes=" + offset + "-" + end);
            }
            okhttp3.Headers headers = headersBuilder.build();
            Map requestTags;
            if (tags.isEmpty()) {
                requestTags = kotlin.collections.MapsKt.emptyMap();
            } else {
                requestTags = Collections.unmodifiableMap(new LinkedHashMap(tags));
            }
            okhttp3.Request request = new okhttp3.Request(httpUrl, headers, "GET", null);
            // Attaches the cookies the store holds for this URL.
            okhttp3.Request withCookies = this.cookies.withCookies(request, this.cookies.cookiesFor(httpUrl));
            okhttp3.Response response = this.httpFactory.newCall(withCookies).execute();
            byte[] byteArray;
            try {
                if (!response.isSuccessful()) {
                    // A non-2xx status is reported through ErrorCodeException carrying the status
                    // code.
                    throw new ErrorCodeException(response.code());
                }
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    throw new EOFException("HLS resource has no body");
                }
                long contentLength = responseBody.contentLength();
                // A declared length over 32 MiB is rejected up front. An unknown length of -1
                // passes, so the running check while reading enforces the same cap.
                if (contentLength > 33554432) {
                    throw new PlayerException(DecoderError.INVALID_SOURCE, null);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                InputStream inputStream = responseBody.source().inputStream();
                try {
                    byte[] chunk = new byte[65536];
                    while (true) {
                        int read = inputStream.read(chunk);
                        if (read < 0) {
                            break;
                        }
                        if (byteArrayOutputStream.size() + read > 33554432) {
                            throw new PlayerException(DecoderError.INVALID_SOURCE, null);
                        }
                        byteArrayOutputStream.write(chunk, 0, read);
                    }
                } catch (Throwable readError) {
                    // Closes the stream while keeping the read error as the one thrown.
                    kotlin.io.CloseableKt.closeFinally(inputStream, readError);
                    throw readError;
                }
                inputStream.close();
                byteArray = byteArrayOutputStream.toByteArray();
            } catch (Throwable responseError) {
                kotlin.io.CloseableKt.closeFinally(response, responseError);
                throw responseError;
            }
            response.close();
            return byteArray;
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, so checked IOExceptions reach callers even though
            // fetch declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept throwing a checked exception that is
        // not declared.
        throw (T) thrown;
    }
}
