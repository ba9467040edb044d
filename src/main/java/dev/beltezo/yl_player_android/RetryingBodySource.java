/*
 * Presents an HTTP response body as an okio Source that counts delivered bytes and enforces the
 * expected length or byte span. On an IOException it re-issues the request through the Exchange,
 * resuming mid-body with Range and If-Range. The Ref holders (bodySourceRef, responseRef,
 * remainingBytes, bytesRead) are shared with whoever built this object. read updates them in place
 * and swaps in the new response and body after each accepted retry. close and timeout always act
 * on whatever response and body those holders currently point to.
 */
package dev.beltezo.yl_player_android;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

/**
 * 追踪响应体剩余/已读字节数，传输出错时按 ETag、Content-Range 与内容编码校验后安全续传。
 */
public final class RetryingBodySource implements okio.Source {

    /**
     * A negative value means the length is unknown; otherwise it is checked against bytesRead to
     * detect a short body.
     */
    public final long contentLength;

    public final kotlin.jvm.internal.Ref.ObjectRef bodySourceRef;

    public final Exchange exchange;

    public final kotlin.jvm.internal.Ref.ObjectRef responseRef;

    public final HttpCallFactory callFactory;

    /**
     * The bytes still allowed from the current response. A negative value means unbounded.
     */
    public final kotlin.jvm.internal.Ref.LongRef remainingBytes;

    public final kotlin.jvm.internal.Ref.LongRef bytesRead;

    public final String etag;

    public final Long totalLength;

    public final okhttp3.Response originalResponse;

    /**
     * The absolute offset of the original body's first byte; the resume offset is initialOffset
     * plus bytesRead.
     */
    public final long initialOffset;

    /**
     * Only the second element, the requested end offset, is read. It is reused as the end of a
     * resume Range and checked against the resumed Content-Range. Null means open-ended.
     */
    public final kotlin.Triple requestedRange;

    /**
     * Compared with the retried body's contentLength when a retry restarts from byte zero.
     */
    public final long expectedLength;

    public RetryingBodySource(kotlin.jvm.internal.Ref.ObjectRef bodySourceRef, Exchange exchange, kotlin.jvm.internal.Ref.ObjectRef responseRef, HttpCallFactory callFactory, kotlin.jvm.internal.Ref.LongRef remainingBytes, long contentLength, kotlin.jvm.internal.Ref.LongRef bytesRead, String etag, Long totalLength, okhttp3.Response originalResponse, long initialOffset, kotlin.Triple requestedRange, long expectedLength) {
        this.bodySourceRef = bodySourceRef;
        this.exchange = exchange;
        this.responseRef = responseRef;
        this.callFactory = callFactory;
        this.remainingBytes = remainingBytes;
        this.contentLength = contentLength;
        this.bytesRead = bytesRead;
        this.etag = etag;
        this.totalLength = totalLength;
        this.originalResponse = originalResponse;
        this.initialOffset = initialOffset;
        this.requestedRange = requestedRange;
        this.expectedLength = expectedLength;
    }

    @Override
    public final long read(okio.Buffer sink, long byteCount) {
        try {
            long contentLength = this.contentLength;
            kotlin.jvm.internal.Ref.ObjectRef bodySourceRef = this.bodySourceRef;
            kotlin.jvm.internal.Ref.LongRef remainingBytes = this.remainingBytes;
            kotlin.jvm.internal.Ref.LongRef bytesRead = this.bytesRead;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sink, "sink");
            while (true) {
                Exchange exchange = this.exchange;
                // Checked on every pass and again in the handler, so cancellation stops both
                // reading and retrying.
                exchange.checkNotCanceled();
                try {
                    long remaining = remainingBytes.element;
                    // A span at zero with too few bytes raises EOFException inside the try, so it
                    // enters the retry handler below. For example, contentLength 1000 with
                    // bytesRead 600 triggers a retry.
                    if (remaining == 0L) {
                        if (contentLength >= 0L && bytesRead.element < contentLength) {
                            throw new EOFException("Incomplete body");
                        }
                        return -1L;
                    }
                    okio.Buffer chunk = new okio.Buffer();
                    okio.Source source = (okio.BufferedSource) bodySourceRef.element;
                    Long limit = remaining;
                    if (remaining < 0L) {
                        limit = null;
                    }
                    // At most 8192 bytes are requested, or fewer when the span is smaller. For
                    // example, remaining 3000 requests 3000.
                    long read = source.read(chunk, Math.min(8192L, Math.min(8192L, limit != null ? limit.longValue() : Long.MAX_VALUE)));
                    // The body ends early while bytes are still owed, which is also routed into
                    // the retry handler.
                    if (read == -1L && remainingBytes.element > 0L) {
                        throw new EOFException("Incomplete body");
                    }
                    if (read > 0L) {
                        long left = remainingBytes.element;
                        // Hitting zero with bodySourceRef's exhausted() false raises
                        // ValidatedSpanException. The chunk is not moved to the sink first, so
                        // bytes beyond the span never reach it.
                        if (left >= 0L && (remainingBytes.element = left - read) == 0L && !((okio.BufferedSource) bodySourceRef.element).exhausted()) {
                            throw new ValidatedSpanException("Body exceeds validated byte span");
                        }
                        sink.write(chunk, read);
                        bytesRead.element += read;
                    }
                    return read;
                } catch (IOException e) {
                    exchange.checkNotCanceled();
                    HttpCallFactory callFactory = this.callFactory;
                    app.media.bridge.MultiCallback errorListener = callFactory.errorListener;
                    kotlin.jvm.internal.Ref.ObjectRef responseRef = this.responseRef;
                    errorListener.recordDiagnostic(e, ((okhttp3.Response) responseRef.element).code());
                    long alreadyRead = bytesRead.element;
                    Long totalLength = this.totalLength;
                    String etag = this.etag;
                    okhttp3.Response originalResponse = this.originalResponse;
                    // 已有数据写出时，只有带 ETag、总长度且未压缩的响应才能续传
                    if (alreadyRead > 0L && (etag == null || totalLength == null
                            || !kotlin.collections.CollectionsKt.listOf(new String[]{null, "identity"}).contains(originalResponse.header("Content-Encoding")))) {
                        // For example, a gzip response with 500 bytes already delivered stops
                        // here, because offsets into the decoded stream would not match byte
                        // ranges.
                        throw new ProtocolException("Unsafe byte resume");
                    }
                    // Without a network configuration, or when the original response fails isSuccessful(),
                    // the original error is rethrown.
                    if (callFactory.networkConfig == null || !originalResponse.isSuccessful()) {
                        throw e;
                    }
                    IOException failure;
                    // A short ProtocolException on a known-length body without Transfer-Encoding
                    // is relabelled as EOFException, with the original as its cause, so
                    // nextAttempt judges it as an incomplete body. Span overruns keep their own
                    // type.
                    if (e instanceof ProtocolException && !(e instanceof ValidatedSpanException) && contentLength >= 0L
                            && (bytesRead.element < contentLength && ((okhttp3.Response) responseRef.element).header("Transfer-Encoding") == null)) {
                        failure = new EOFException("Incomplete body");
                        failure.initCause(e);
                    } else {
                        failure = e;
                    }
                    // Null means no attempts remain. The original exception, not the relabelled
                    // one, is rethrown.
                    if (exchange.nextAttempt(exchange.request.method(), failure) == null) {
                        throw e;
                    }
                    ((okhttp3.Response) responseRef.element).close();
                    // Example: initialOffset 1000 with bytesRead 400 sends "bytes=1400-". With a
                    // requested end of 1999 it sends "bytes=1400-1999", alongside If-Range and
                    // identity encoding.
                    long resumedBytes = bytesRead.element;
                    long resumeOffset = this.initialOffset + resumedBytes;
                    kotlin.Triple requestedRange = this.requestedRange;
                    okhttp3.Request retryRequest;
                    // With nothing delivered yet, the original request is re-sent unchanged.
                    if (resumedBytes == 0L) {
                        retryRequest = exchange.request;
                    } else {
                        okhttp3.Request.Builder builder = exchange.request.newBuilder();
                        builder.header("Range",
                                "bytes=" + resumeOffset + "-"
                                + String.valueOf(requestedRange != null ? (Object) Long.valueOf(((Number) requestedRange.getSecond()).longValue()) : ""));
                        // etag is non-null here, because the handler's earlier check rejects any
                        // resume after delivered bytes without one.
                        kotlin.jvm.internal.Intrinsics.checkNotNull(etag);
                        builder.header("If-Range", etag);
                        builder.header("Accept-Encoding", "identity");
                        retryRequest = builder.build();
                    }
                    // responseRef is replaced before the status check, so close() and later code
                    // act on the newest response.
                    okhttp3.Response retryResponse = exchange.execute(retryRequest, false);
                    responseRef.element = retryResponse;
                    if (!retryResponse.isSuccessful()) {
                        HttpStatusException httpStatusException = new HttpStatusException(((okhttp3.Response) responseRef.element).code());
                        ((okhttp3.Response) responseRef.element).close();
                        throw httpStatusException;
                    }
                    // A break out of this block means the retry response was accepted. Falling
                    // through closes it and throws.
                    validated: {
                        // A resume is accepted only if all of these hold: status 206, the same
                        // ETag, a Content-Range starting at resumeOffset, the same total, and the
                        // requested end (when one was requested). The body length, if known, must
                        // equal end minus resumeOffset plus 1, and there must be no content
                        // coding. For example, resuming at 1400 to 1999 needs 600 bytes.
                        if (bytesRead.element > 0L) {
                            kotlin.Triple range = HttpCallFactory.contentRange(callFactory, (okhttp3.Response) responseRef.element);
                            okhttp3.Response resumed = (okhttp3.Response) responseRef.element;
                            if (resumed.code() == 206 && kotlin.jvm.internal.Intrinsics.areEqual(resumed.header("ETag"), etag) && range != null
                                    && ((Number) range.getFirst()).longValue() == resumeOffset) {
                                Object total = range.getThird();
                                Object end = range.getSecond();
                                long totalValue = ((Number) total).longValue();
                                if (totalLength != null && totalValue == totalLength.longValue()
                                        && (requestedRange == null || ((Number) end).longValue() == ((Number) requestedRange.getSecond()).longValue())) {
                                    okhttp3.ResponseBody resumedBody = ((okhttp3.Response) responseRef.element).body();
                                    long length;
                                    if ((resumedBody == null || (length = resumedBody.contentLength()) < 0L || length == ((Number) end).longValue() - resumeOffset + 1L)
                                            && kotlin.collections.CollectionsKt.listOf(new String[]{null, "identity"})
                                            .contains(((okhttp3.Response) responseRef.element).header("Content-Encoding"))) {
                                        break validated;
                                    }
                                }
                            }
                            ((okhttp3.Response) responseRef.element).close();
                            throw new ProtocolException("Unsafe byte resume");
                        }
                        // A restart from zero must repeat the original status, ETag,
                        // Content-Encoding, Content-Type and Content-Range, and its contentLength
                        // must equal expectedLength.
                        okhttp3.Response retried = (okhttp3.Response) responseRef.element;
                        okhttp3.ResponseBody retriedBody;
                        if (retried.code() != originalResponse.code() || !kotlin.jvm.internal.Intrinsics.areEqual(retried.header("ETag"), originalResponse.header("ETag"))
                                || !kotlin.jvm.internal.Intrinsics.areEqual(((okhttp3.Response) responseRef.element).header("Content-Encoding"), originalResponse.header("Content-Encoding"))
                                || !kotlin.jvm.internal.Intrinsics.areEqual(((okhttp3.Response) responseRef.element).header("Content-Type"), originalResponse.header("Content-Type"))
                                || !kotlin.jvm.internal.Intrinsics.areEqual(((okhttp3.Response) responseRef.element).header("Content-Range"), originalResponse.header("Content-Range"))
                                || (retriedBody = ((okhttp3.Response) responseRef.element).body()) == null || retriedBody.contentLength() != this.expectedLength) {
                            ((okhttp3.Response) responseRef.element).close();
                            throw new ProtocolException("Body retry representation changed");
                        }
                    }
                    // The new body replaces the old one. The span comes from Content-Range as end
                    // minus start plus 1, or otherwise from Content-Length, which may be -1 and so
                    // unbounded.
                    okhttp3.ResponseBody body = ((okhttp3.Response) responseRef.element).body();
                    if (body != null) {
                        okio.BufferedSource newSource = body.source();
                        if (newSource != null) {
                            bodySourceRef.element = newSource;
                            kotlin.Triple range = HttpCallFactory.contentRange(callFactory, (okhttp3.Response) responseRef.element);
                            long newRemaining;
                            if (range != null) {
                                newRemaining = ((Number) range.getSecond()).longValue() - ((Number) range.getFirst()).longValue() + 1L;
                            } else {
                                okhttp3.ResponseBody newBody = ((okhttp3.Response) responseRef.element).body();
                                kotlin.jvm.internal.Intrinsics.checkNotNull(newBody);
                                newRemaining = newBody.contentLength();
                            }
                            remainingBytes.element = newRemaining;
                            continue;
                        }
                    }
                    throw new ProtocolException("Missing response body");
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        // The response closed here is the one currently in responseRef, which is the latest after
        // any retries; the exchange is also dropped from the factory's active calls.
        Exchange exchange = this.exchange;
        exchange.cancel();
        ((okhttp3.Response) this.responseRef.element).close();
        this.callFactory.activeCalls.remove(exchange);
    }

    @Override
    public final okio.Timeout timeout() {
        // Follows the current body source, so after a retry this is the new response's timeout.
        return ((okio.BufferedSource) this.bodySourceRef.element).timeout();
    }

    // 在未声明受检异常的接口方法中原样抛出 IOException
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
