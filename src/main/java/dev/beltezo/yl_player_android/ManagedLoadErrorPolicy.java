/*
 * Extends Media3's default load error policy with one switch. getRetryDelayMsFor answers
 * C.TIME_UNSET, which Media3 reads as "do not retry", for an InvalidResponseCodeException when
 * retryHttpStatusErrors is off, and otherwise defers to the default backoff. The minimum retry
 * count goes straight to the superclass.
 */
package dev.beltezo.yl_player_android;

import androidx.media3.datasource.HttpDataSource;

/**
 * Load error policy for managed-network and RTMP sources, which the session recovers itself. With a
 * minimum retry count of 0 the first failure reaches the player. An HTTP status failure (such as
 * a 403 for an expired token) is retried only when retryHttpStatusErrors is set; other errors
 * keep the default backoff.
 */
public final class ManagedLoadErrorPolicy extends androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy {
    public final boolean retryHttpStatusErrors;

    public ManagedLoadErrorPolicy(int minimumLoadableRetryCount, boolean retryHttpStatusErrors) {
        super(minimumLoadableRetryCount);
        this.retryHttpStatusErrors = retryHttpStatusErrors;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        // Only InvalidResponseCodeException counts as an HTTP status failure here; a timeout or
        // any other IOException falls through to the superclass even with the flag off.
        if (!retryHttpStatusErrors && loadErrorInfo.exception instanceof HttpDataSource.InvalidResponseCodeException) {
            return androidx.media3.common.C.TIME_UNSET;
        }
        return super.getRetryDelayMsFor(loadErrorInfo);
    }
}
