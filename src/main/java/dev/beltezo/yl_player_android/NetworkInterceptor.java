/*
 * Interceptor for an OkHttp client built by HttpCallFactory. The kind fixed at construction
 * selects one branch of intercept, and both branches first let the rest of the chain run with the
 * unchanged request, then adjust the response that comes back.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import okio.Timeout;

/**
 * OkHttp interceptor with two modes. Kind 0 wraps the response body so its reads go through
 * [BodyWrapper]. Any other kind applies the owner's read timeout to the body source and turns
 * 408, 503 and 421 responses into status 599, recording the original code in the request's [RetryTag].
 */
public final class NetworkInterceptor implements Interceptor {
    public final int kind;
    public final HttpCallFactory owner;

    public NetworkInterceptor(HttpCallFactory owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        switch (this.kind) {
            case 0: {
                // A response without a body is returned unchanged. Otherwise only the body is
                // replaced, by a ProgressResponseBody over a buffered BodyWrapper source, while
                // newBuilder keeps status and headers.
                Request request = chain.request();
                Response response = chain.proceed(request);
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    BufferedSource bufferedSource = responseBody.source();
                    BodyWrapper bodyWrapper = new BodyWrapper(this.owner, bufferedSource);
                    BufferedSource progressSource = Okio.buffer(bodyWrapper);
                    Response.Builder builder = response.newBuilder();
                    ProgressResponseBody progressResponseBody = new ProgressResponseBody(responseBody, progressSource);
                    builder.body(progressResponseBody);
                    return builder.build();
                }
                return response;
            }
            default: {
                Request request = chain.request();
                Response response = chain.proceed(request);
                ResponseBody responseBody = response.body();
                int code = response.code();
                if (responseBody != null) {
                    BufferedSource source = responseBody.source();
                    if (source != null) {
                        // The timeout is set on the body source after proceed has returned, so it
                        // governs reads of the body, using owner.callTimeouts.readTimeout in
                        // milliseconds.
                        Timeout timeout = source.timeout();
                        if (timeout != null) {
                            timeout.timeout(this.owner.callTimeouts.readTimeout, TimeUnit.MILLISECONDS);
                        }
                    }
                }
                // For example a 503 response is returned with code 599 and its RetryTag records
                // 503, while a 404 response passes through untouched.
                if (Arrays.asList(408, 503, 421).contains(code)) {
                    // The tag exists only if the request was built with a RetryTag; without it the
                    // original code is recorded nowhere, but the status is still rewritten to 599.
                    RetryTag retryTag = request.tag(RetryTag.class);
                    if (retryTag != null) {
                        retryTag.code = code;
                    }
                    Response.Builder builder = response.newBuilder();
                    builder.code(599);
                    return builder.build();
                }
                return response;
            }
        }
    }
}
