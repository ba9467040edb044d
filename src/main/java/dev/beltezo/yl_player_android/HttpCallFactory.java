/*
 * Builds the okhttp clients used for one source and the path each call takes through them. newCall
 * runs on callClient, which shares client's interceptors, dispatcher and connection pool and adds
 * open as its application interceptor. open drives the Exchange and, for managed successful GETs,
 * registers the exchange in activeCalls and wraps the body. cancel and shutdown walk activeCalls
 * and then act on the shared dispatcher, so they reach calls made through either client.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.media.bridge.MultiCallback;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * The okhttp client behind one source's HTTP loads. Each call runs as one Exchange: the source's
 * headers and params go only where cookies allows (a playlist it loads links the URIs it names,
 * CookieStore.rememberLinks), redirects are followed here (networkConfig's
 * maxRedirects, 20 without it), and NetworkInterceptor counts body bytes, bounds body reads by the
 * read timeout and marks 408, 503 and 421 as 599. Only under a managed policy (networkConfig not
 * null) are attempts retried and a successful GET body resumed through RetryingBodySource.
 */
public final class HttpCallFactory implements Call.Factory {
    /**
     * May be null; open checks it before remembering links, and redirects keeps the same reference
     * in codecs.
     */
    public final CookieStore cookies;
    /**
     * Null means unmanaged: okhttp default timeouts, a redirect limit of 20, and response bodies
     * returned without the retrying wrapper.
     */
    public final NetworkConfiguration networkConfig;
    /** Told (retry index, delay in ms) before each retry waits. */
    public final kotlin.jvm.functions.Function2 onRetryScheduled;
    /** GroupIndex.candidatesFor of a managed DASH source, as the caller passes it; the calls here do not read it. */
    public final kotlin.jvm.functions.Function1 candidateLookup;
    /** The session's byte counter holder, as the caller passes it; body bytes are counted in bytesRead. */
    public final Object eventListener;
    public final MultiCallback errorListener;
    public final CallTimeouts callTimeouts;
    public final AtomicLong bytesRead;
    /**
     * A concurrent key set, so cancel and shutdown can iterate it without
     * ConcurrentModificationException while open keeps adding exchanges.
     */
    public final Set activeCalls;
    /**
     * Holds the redirect limit in sdkInt and the cookie store in codecs.
     */
    public final DecoderPolicy redirects;
    public final OkHttpClient client;
    public final OkHttpClient callClient;

    public HttpCallFactory(CookieStore cookies, NetworkConfiguration networkConfig, kotlin.jvm.functions.Function2 onRetryScheduled,
            kotlin.jvm.functions.Function1 candidateLookup, Object eventListener) {
        this.cookies = cookies;
        this.networkConfig = networkConfig;
        this.onRetryScheduled = onRetryScheduled;
        this.candidateLookup = candidateLookup;
        this.eventListener = eventListener;
        this.errorListener = new MultiCallback(13);
        // Without a managed policy the timeouts are okhttp's own defaults.
        this.callTimeouts = networkConfig != null
                ? new CallTimeouts(networkConfig.connectTimeoutMs, networkConfig.readTimeoutMs)
                : new CallTimeouts(10000, 10000);
        this.bytesRead = new AtomicLong();
        this.activeCalls = ConcurrentHashMap.newKeySet();
        this.redirects = new DecoderPolicy();
        this.redirects.sdkInt = networkConfig != null ? networkConfig.maxRedirects : 20;
        this.redirects.codecs = cookies;
        // okhttp's own redirect following is turned off so that 3xx responses come back to the
        // Exchange, which follows them itself under the redirects limit; both network interceptors
        // share this factory and differ only by their index.
        this.client = new OkHttpClient.Builder()
                .connectTimeout(this.callTimeouts.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(this.callTimeouts.readTimeout, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .addNetworkInterceptor(new NetworkInterceptor(this, 0))
                .addNetworkInterceptor(new NetworkInterceptor(this, 1))
                .build();
        // newBuilder shares the dispatcher and connection pool with client, so stopping client's
        // dispatcher or pool also affects calls made here.
        this.callClient = this.client.newBuilder().addInterceptor(this::open).build();
    }

    @Override
    public Call newCall(Request request) {
        return this.callClient.newCall(request);
    }

    /**
     * The whole of one call, as its first interceptor: tags the request with a RetryTag, runs it
     * through an Exchange, and under a managed policy hands a successful GET body over to a
     * RetryingBodySource that resumes it after a failed read.
     */
    public final Response open(Interceptor.Chain chain) throws IOException {
        // A fresh RetryTag goes on every call, keyed by its class, so each call's retries keep
        // their own state.
        Request request = chain.request().newBuilder().tag(RetryTag.class, new RetryTag()).build();
        Exchange exchange = new Exchange(this, chain, request);
        Response response;
        try {
            response = exchange.execute(request, true);
        } finally {
            // Cleared in finally so the Exchange keeps no chain reference once this interceptor
            // call ends, whether it returned or threw.
            exchange.chain = null;
        }
        if (this.cookies != null) {
            this.cookies.rememberLinks(response);
        }
        ResponseBody body = response.body();
        // exchange.request is checked, not the original request, so the method test applies to
        // what the exchange finally holds; unmanaged, unsuccessful or non-GET responses pass
        // through untouched.
        if (this.networkConfig == null || !response.isSuccessful() || !"GET".equals(exchange.request.method())) {
            return response;
        }
        kotlin.Triple range = contentRange(this, response);
        kotlin.Triple requestedRange = requestedRange(exchange.request.header("Range"));
        long contentLength = body.contentLength();
        kotlin.jvm.internal.Ref.ObjectRef bodySourceRef = new kotlin.jvm.internal.Ref.ObjectRef();
        bodySourceRef.element = body.source();
        kotlin.jvm.internal.Ref.ObjectRef responseRef = new kotlin.jvm.internal.Ref.ObjectRef();
        responseRef.element = response;
        kotlin.jvm.internal.Ref.LongRef remainingBytes = new kotlin.jvm.internal.Ref.LongRef();
        // With "Content-Range: bytes 100-199/1000", 199 - 100 + 1 = 100 bytes remain, the total is
        // 1000 and the start offset is 100; without the header, the body's contentLength is used,
        // which can be -1 when it is unknown.
        remainingBytes.element = range != null
                ? ((Number) range.getSecond()).longValue() - ((Number) range.getFirst()).longValue() + 1L
                : contentLength;
        // Without Content-Range, a total is known only for a 200 with a known length; a 206
        // without that header leaves it null.
        Long totalLength = range != null ? (Long) range.getThird()
                : (response.code() == 200 && contentLength >= 0L ? Long.valueOf(contentLength) : null);
        long initialOffset = range != null ? ((Number) range.getFirst()).longValue() : 0L;
        // The body source, the response and the byte counts are passed as mutable Ref holders
        // rather than as plain values.
        RetryingBodySource source = new RetryingBodySource(bodySourceRef, exchange, responseRef, this, remainingBytes,
                contentLength, new kotlin.jvm.internal.Ref.LongRef(), response.header("ETag"), totalLength, response,
                initialOffset, requestedRange, contentLength);
        // Registered only once the body is wrapped, so cancel and shutdown reach exchanges whose
        // bodies are still being read.
        this.activeCalls.add(exchange);
        BufferedSource buffered = Okio.buffer(source);
        // The wrapped body keeps the original content type and length, so readers see the same
        // size they would have seen without the wrapper.
        return response.newBuilder().body(ResponseBody.create(buffered, body.contentType(), contentLength)).build();
    }

    /** Cancels every exchange still reading a body and lets the client's threads and connections go. */
    public final void shutdown() {
        for (Object exchange : this.activeCalls) {
            ((Exchange) exchange).cancel();
        }
        // Stopping the executor refuses new async calls from either client, and evictAll closes
        // the idle pooled connections.
        this.client.dispatcher().executorService().shutdown();
        this.client.connectionPool().evictAll();
    }

    /** Stops every call in flight (YlHlsByteSource.cancel); the factory stays usable. */
    public final void cancel() {
        for (Object exchange : this.activeCalls) {
            ((Exchange) exchange).cancel();
        }
        // cancelAll stops queued and running calls on the shared dispatcher, but its executor
        // stays alive, so new calls can still be made afterwards.
        this.client.dispatcher().cancelAll();
    }

    /** The name YlHlsByteSource gives shutdown. */
    public final void close() {
        shutdown();
    }

    /**
     * (first byte, last byte, total length) of a "Content-Range: bytes first-last/total" header;
     * null without that header, for an unknown total ("*"), or when it does not parse.
     */
    public static kotlin.Triple contentRange(HttpCallFactory factory, Response response) {
        String header = response.header("Content-Range");
        // Only the "bytes " unit is accepted; for example, "bytes 0-499/1000" yields (0, 499,
        // 1000).
        if (header == null || !header.startsWith("bytes ")) {
            return null;
        }
        String spec = header.substring(6).trim();
        int dash = spec.indexOf('-');
        int slash = spec.indexOf('/');
        // dash <= 0 rejects a missing first byte, and slash < dash also rejects a missing slash,
        // since indexOf returns -1 then.
        if (dash <= 0 || slash < dash) {
            return null;
        }
        try {
            long first = Long.parseLong(spec.substring(0, dash).trim());
            long last = Long.parseLong(spec.substring(dash + 1, slash).trim());
            // An unknown total such as "*" fails to parse here, so the catch below returns null.
            long total = Long.parseLong(spec.substring(slash + 1).trim());
            // A last byte at or beyond the total is rejected; "bytes 0-1000/1000" gives null.
            if (first > last || last >= total) {
                return null;
            }
            return new kotlin.Triple(first, last, total);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * (first byte, last byte, null) of a closed "Range: bytes=first-last" request header; null for
     * no header or an open-ended range.
     */
    public static kotlin.Triple requestedRange(String header) {
        // For example, "bytes=0-1023" yields (0, 1023, null).
        if (header == null || !header.startsWith("bytes=")) {
            return null;
        }
        String spec = header.substring(6).trim();
        int dash = spec.indexOf('-');
        // dash <= 0 rejects suffix ranges such as "bytes=-500", and a trailing dash rejects open
        // ranges such as "bytes=500-".
        if (dash <= 0 || dash == spec.length() - 1) {
            return null;
        }
        try {
            // A multi-range header like "bytes=0-1,5-6" fails to parse and so becomes null.
            return new kotlin.Triple(Long.parseLong(spec.substring(0, dash).trim()), Long.parseLong(spec.substring(dash + 1).trim()), null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Connect and read timeouts of the client, in milliseconds. */
    public static final class CallTimeouts {
        public final int connectTimeout;
        public final int readTimeout;

        public CallTimeouts(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
        }
    }
}
