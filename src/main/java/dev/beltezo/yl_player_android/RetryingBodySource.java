package dev.beltezo.yl_player_android;

import java.io.EOFException;
import java.io.IOException;
import java.net.ProtocolException;

/**
 * 追踪响应体剩余/已读字节数，传输出错时按 ETag、Content-Range 与内容编码校验后安全续传。
 */
public final class RetryingBodySource implements j6.v_2 {

    public final long contentLength;

    public final t5.t_2 bodySourceRef;

    public final Exchange exchange;

    public final t5.t_2 responseRef;

    public final HttpCallFactory call;

    public final t5.s_2 remainingBytes;

    public final t5.s_2 bytesRead;

    public final String etag;

    public final Long totalLength;

    public final W5.x originalResponse;

    public final long initialOffset;

    public final e5.j_2 requestedRange;

    public final long expectedLength;

    public RetryingBodySource(t5.t_2 bodySourceRef, Exchange exchange, t5.t_2 responseRef, HttpCallFactory call, t5.s_2 remainingBytes, long contentLength, t5.s_2 bytesRead, String etag, Long totalLength, W5.x originalResponse, long initialOffset, e5.j_2 requestedRange, long expectedLength) {
        this.bodySourceRef = bodySourceRef;
        this.exchange = exchange;
        this.responseRef = responseRef;
        this.call = call;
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
    public final long A(long byteCount, j6.f sink) {
        try {
            long contentLength = this.contentLength;
            t5.t_2 bodySourceRef = this.bodySourceRef;
            t5.s_2 remainingBytes = this.remainingBytes;
            t5.s_2 bytesRead = this.bytesRead;
            t5.k_2.e("sink", sink);
            while (true) {
                Exchange exchange = this.exchange;
                exchange.checkNotCanceled();
                try {
                    long remaining = remainingBytes.y;
                    if (remaining == 0L) {
                        // A known length read short ends in EOF, e.g. contentLength 1000 with 600
                        // bytes read.
                        if (contentLength >= 0L && bytesRead.y < contentLength) {
                            throw new EOFException("Incomplete body");
                        }
                        return -1L;
                    }
                    j6.f chunk = new j6.f();
                    j6.v_2 source = (j6.h) bodySourceRef.y;
                    Long limit = remaining;
                    if (remaining < 0L) {
                        limit = null;
                    }
                    long read = source.A(Math.min(8192L, Math.min(8192L, limit != null ? limit.longValue() : Long.MAX_VALUE)), chunk);
                    // The source ended while bytes were still expected. The EOF goes to the retry
                    // path below.
                    if (read == -1L && remainingBytes.y > 0L) {
                        throw new EOFException("Incomplete body");
                    }
                    if (read > 0L) {
                        long left = remainingBytes.y;
                        // Hitting zero with bodySourceRef's q() false raises
                        // ValidatedSpanException. The chunk is not moved to the sink first, so
                        // bytes beyond the span never reach it.
                        if (left >= 0L && (remainingBytes.y = left - read) == 0L && !((j6.h) bodySourceRef.y).q()) {
                            throw new ValidatedSpanException("Body exceeds validated byte span");
                        }
                        sink.m(read, chunk);
                        bytesRead.y += read;
                    }
                    return read;
                } catch (IOException e) {
                    // Checked again so that a cancelled exchange never retries.
                    exchange.checkNotCanceled();
                    HttpCallFactory callFactory = this.call;
                    U5.d errorListener = callFactory.errorListener;
                    t5.t_2 responseRef = this.responseRef;
                    errorListener.E(e, ((W5.x) responseRef.y).B);
                    long alreadyRead = bytesRead.y;
                    Long totalLength = this.totalLength;
                    String etag = this.etag;
                    W5.x originalResponse = this.originalResponse;
                    // 已有数据写出时，只有带 ETag、总长度且未压缩的响应才能续传
                    if (alreadyRead > 0L && (etag == null || totalLength == null
                            || !f5.i_2.Z(new String[]{null, "identity"}).contains(W5.x.a(originalResponse, "Content-Encoding")))) {
                        throw new ProtocolException("Unsafe byte resume");
                    }
                    // Without a network configuration, or when the original response fails b(),
                    // the original error is rethrown.
                    if (callFactory.networkConfig == null || !originalResponse.b()) {
                        throw e;
                    }
                    IOException failure;
                    // A short ProtocolException on a length-delimited body is presented to
                    // nextAttempt as EOF, with the cause kept. If no attempt is granted, the
                    // original exception is thrown, not the converted one.
                    if (e instanceof ProtocolException && !(e instanceof ValidatedSpanException) && contentLength >= 0L
                            && (bytesRead.y < contentLength && W5.x.a((W5.x) responseRef.y, "Transfer-Encoding") == null)) {
                        failure = new EOFException("Incomplete body");
                        failure.initCause(e);
                    } else {
                        failure = e;
                    }
                    if (exchange.nextAttempt((String) exchange.request.c, failure) == null) {
                        throw e;
                    }
                    ((W5.x) responseRef.y).close();
                    long resumedBytes = bytesRead.y;
                    // Example: initialOffset 1000 and 500 bytes read give "bytes=1500-". With a
                    // requested end of 1999 this becomes "bytes=1500-1999". Identity encoding
                    // keeps offsets on raw bytes.
                    long resumeOffset = this.initialOffset + resumedBytes;
                    e5.j_2 requestedRange = this.requestedRange;
                    H4.d retryRequest;
                    // When nothing was written yet, the original request is repeated unchanged.
                    if (resumedBytes == 0L) {
                        retryRequest = exchange.request;
                    } else {
                        A4.c_2 builder = exchange.request.i();
                        builder.n("Range",
                                "bytes=" + resumeOffset + "-"
                                + String.valueOf(requestedRange != null ? (Object) Long.valueOf(((Number) requestedRange.z).longValue()) : ""));
                        t5.k_2.b(etag);
                        builder.n("If-Range", etag);
                        builder.n("Accept-Encoding", "identity");
                        retryRequest = builder.a();
                    }
                    W5.x retryResponse = exchange.execute(retryRequest, false);
                    responseRef.y = retryResponse;
                    if (!retryResponse.b()) {
                        HttpStatusException httpStatusException = new HttpStatusException(((W5.x) responseRef.y).B);
                        ((W5.x) responseRef.y).close();
                        throw httpStatusException;
                    }
                    validated: {
                        // A resume is accepted only with status 206, the same ETag, a range
                        // starting at resumeOffset, the same total, the requested end if any,
                        // identity encoding, and a body length of end - start + 1 or unknown.
                        // Example: 1500 to 1999 needs 500 bytes.
                        if (bytesRead.y > 0L) {
                            e5.j_2 range = HttpCallFactory.contentRange(callFactory, (W5.x) responseRef.y);
                            W5.x resumed = (W5.x) responseRef.y;
                            if (resumed.B == 206 && t5.k_2.a(W5.x.a(resumed, "ETag"), etag) && range != null
                                    && ((Number) range.y).longValue() == resumeOffset) {
                                Object total = range.A;
                                Object end = range.z;
                                long totalValue = ((Number) total).longValue();
                                if (totalLength != null && totalValue == totalLength.longValue()
                                        && (requestedRange == null || ((Number) end).longValue() == ((Number) requestedRange.z).longValue())) {
                                    W5.z_2 resumedBody = ((W5.x) responseRef.y).E;
                                    long length;
                                    if ((resumedBody == null || (length = resumedBody.a()) < 0L || length == ((Number) end).longValue() - resumeOffset + 1L)
                                            && f5.i_2.Z(new String[]{null, "identity"})
                                            .contains(W5.x.a((W5.x) responseRef.y, "Content-Encoding"))) {
                                        break validated;
                                    }
                                }
                            }
                            ((W5.x) responseRef.y).close();
                            throw new ProtocolException("Unsafe byte resume");
                        }
                        // A full retry must match the original status, ETag, Content-Encoding,
                        // Content-Type, Content-Range and expected length, or it is refused.
                        W5.x retried = (W5.x) responseRef.y;
                        W5.z_2 retriedBody;
                        if (retried.B != originalResponse.B || !t5.k_2.a(W5.x.a(retried, "ETag"), W5.x.a(originalResponse, "ETag"))
                                || !t5.k_2.a(W5.x.a((W5.x) responseRef.y, "Content-Encoding"), W5.x.a(originalResponse, "Content-Encoding"))
                                || !t5.k_2.a(W5.x.a((W5.x) responseRef.y, "Content-Type"), W5.x.a(originalResponse, "Content-Type"))
                                || !t5.k_2.a(W5.x.a((W5.x) responseRef.y, "Content-Range"), W5.x.a(originalResponse, "Content-Range"))
                                || (retriedBody = ((W5.x) responseRef.y).E) == null || retriedBody.a() != this.expectedLength) {
                            ((W5.x) responseRef.y).close();
                            throw new ProtocolException("Body retry representation changed");
                        }
                    }
                    W5.z_2 body = ((W5.x) responseRef.y).E;
                    if (body != null) {
                        j6.h newSource = body.g();
                        if (newSource != null) {
                            bodySourceRef.y = newSource;
                            e5.j_2 range = HttpCallFactory.contentRange(callFactory, (W5.x) responseRef.y);
                            long newRemaining;
                            if (range != null) {
                                // The remaining count comes from the Content-Range span, e.g. 1500
                                // to 1999 gives 500. Without that header it comes from the body
                                // length, where a negative value means unknown. The loop then
                                // reads from the new source.
                                newRemaining = ((Number) range.z).longValue() - ((Number) range.y).longValue() + 1L;
                            } else {
                                W5.z_2 newBody = ((W5.x) responseRef.y).E;
                                t5.k_2.b(newBody);
                                newRemaining = newBody.a();
                            }
                            remainingBytes.y = newRemaining;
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
        Exchange exchange = this.exchange;
        // Closes whichever response is current, which may be a retry response, and unregisters the
        // exchange from the call factory.
        exchange.cancel();
        ((W5.x) this.responseRef.y).close();
        this.call.activeCalls.remove(exchange);
    }

    @Override
    public final j6.x f() {
        // The timeout follows the current source, which changes after each retry.
        return ((j6.h) this.bodySourceRef.y).f();
    }

    // 在未声明受检异常的接口方法中原样抛出 IOException
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
