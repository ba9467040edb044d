/*
 * Carries one HTTP call through cookies, redirects and bounded retries. execute loops once per
 * hop: it adds cookies, sends through send, and asks nextAttempt whether a failure or a 599 may be
 * sent again; otherwise it asks the factory's redirect policy for a follow-up. cancel and
 * checkNotCanceled share the canceled flag and the current call across threads, and request ends
 * as the last hop sent.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One call through HttpCallFactory: the request it stands for (after redirects, the last hop),
 * the retries granted so far and the call in flight. While the call's own interceptor runs, each
 * request goes down its chain; after that (body resumes) each one is a new call on the factory's
 * client.
 */
public final class Exchange {
    public final HttpCallFactory factory;
    public final Call call;
    public Interceptor.Chain chain;
    public Request request;
    public int retries;
    public volatile boolean canceled;
    public volatile Call current;

    public Exchange(HttpCallFactory factory, Interceptor.Chain chain, Request request) {
        this.factory = factory;
        this.call = chain.call();
        this.chain = chain;
        this.request = request;
    }

    public final void checkNotCanceled() throws IOException {
        // Both this exchange's own flag and the chain's call count, so canceling either one stops
        // the next attempt.
        if (this.canceled || this.call.isCanceled()) {
            throw new IOException("Canceled");
        }
    }

    public final void cancel() {
        this.canceled = true;
        // Read once into a local, so a change to current between the check and the cancel cannot
        // produce a null call.
        Call inFlight = this.current;
        if (inFlight != null) {
            inFlight.cancel();
        }
    }

    /**
     * Grants one more attempt after failure and returns its delay, or returns null: only under a
     * managed policy, only for GET and HEAD, never after a ProtocolException, and at most
     * maxRetries times per exchange. The delay starts at baseRetryDelayMs and doubles per retry up
     * to maxRetryDelayMs; it goes to onRetryScheduled as (retry index, delay) and is waited out
     * here.
     */
    public final Long nextAttempt(String method, IOException failure) throws IOException {
        NetworkConfiguration config = this.factory.networkConfig;
        if (config == null || failure instanceof ProtocolException
                || !("GET".equals(method) || "HEAD".equals(method)) || this.retries >= config.maxRetries) {
            return null;
        }
        // Post-increment: the first retry has index 0 and gets the base delay, and retries counts
        // across every hop of this exchange.
        int retryIndex = this.retries++;
        long delay = config.baseRetryDelayMs;
        // Doubling stops once the delay reaches the cap: base 500 and cap 4000 give 500, 1000,
        // 2000, 4000 and 4000 for indexes 0 to 4.
        for (int i = 0; i < retryIndex && delay < config.maxRetryDelayMs; i++) {
            delay *= 2L;
        }
        // Clamps a doubling that overshoots: base 3000 and cap 4000 give 6000 at index 1, cut to
        // 4000.
        delay = Math.min(delay, config.maxRetryDelayMs);
        if (this.factory.onRetryScheduled != null) {
            this.factory.onRetryScheduled.invoke(retryIndex, delay);
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the IOException, so code further up can still
            // see the interrupt.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Retry interrupted");
        }
        // A cancel during the wait is caught here, before another attempt is sent.
        checkNotCanceled();
        return delay;
    }

    /**
     * Sends request with the cookies of its URL and follows redirects through the factory's
     * redirect policy. With retryStatus, a failed attempt and a 599 (NetworkInterceptor's mark for
     * 408, 503 and 421) are sent again while nextAttempt grants it, and a 599 that gets no more
     * attempts is returned as it is; without it the first answer is returned whatever its status.
     */
    public final Response execute(Request request, boolean retryStatus) throws IOException {
        CookieStore cookies = this.factory.cookies;
        int redirectCount = 0;
        while (true) {
            checkNotCanceled();
            // Cookies are looked up for each hop's own URL, so a redirect to another host gets
            // that host's cookies.
            Request sent = cookies != null ? cookies.withCookies(request, cookies.cookiesFor(request.url())) : request;
            Response response;
            try {
                response = send(sent);
            } catch (IOException e) {
                if (!retryStatus || this.canceled || this.call.isCanceled() || nextAttempt(request.method(), e) == null) {
                    throw e;
                }
                // Sends the current hop again, not the first request.
                continue;
            }
            if (retryStatus && response.code() == 599) {
                // The RetryTag carries the status the 599 stands for, so nextAttempt gets that
                // code, or 599 itself when the request is untagged.
                RetryTag tag = request.tag(RetryTag.class);
                if (nextAttempt(request.method(), new HttpStatusException(tag != null ? tag.code : 599)) == null) {
                    this.request = request;
                    return response;
                }
                // Each discarded response is closed before the next send, so its connection is
                // freed.
                response.close();
                continue;
            }
            Request followUp = this.factory.redirects.followRedirect(response, redirectCount);
            if (followUp == null) {
                this.request = request;
                return response;
            }
            response.close();
            request = followUp;
            // Retries do not reset redirectCount, so the redirect policy sees every hop of the
            // exchange.
            redirectCount++;
        }
    }

    public final Response send(Request request) throws IOException {
        Interceptor.Chain chain = this.chain;
        if (chain != null) {
            return chain.proceed(request);
        }
        Call retryCall = this.factory.client.newCall(request);
        // current is set before the canceled check, so a cancel racing this line either cancels
        // the new call or is seen by the check.
        this.current = retryCall;
        if (this.canceled) {
            retryCall.cancel();
        }
        return retryCall.execute();
    }
}
