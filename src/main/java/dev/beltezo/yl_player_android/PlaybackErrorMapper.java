/*
 * Turns any throwable into a FailureDescription by walking its cause chain. It first takes the
 * first HTTP status in 100..599 carried by one of three exception types. It then prefers the first
 * PlayerException with a specific kind, or else the first RtmpException's kind. Failing that, the
 * order is cancellation, invalid status, the recorded HTTP status, and a fixed order of network
 * and IO types. httpStatusError builds the per-code description that several of these paths
 * return.
 */
package dev.beltezo.yl_player_android;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.net.ssl.SSLException;

public abstract class PlaybackErrorMapper {
    /**
     * These kinds are too generic to decide the result: a PlayerException with one of them is
     * passed over here and is only used by the last fallback.
     */
    public static final Set ignoredCategories = kotlin.collections.SetsKt.setOf(new DecoderError[]{DecoderError.IO_ERROR, DecoderError.PLATFORM_FAILURE, DecoderError.INTERNAL});

    public static FailureDescription toPlayerError(Throwable error) {
        Integer httpStatus;
        DecoderError httpStatusError;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        // Chain from error to its root cause, error first, ending where getCause returns null.
        List causes = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.generateSequence(error, Throwable::getCause));
        Iterator causeIterator = causes.iterator();
        while (true) {
            if (!causeIterator.hasNext()) {
                httpStatus = null;
                break;
            }
            Throwable cause = (Throwable) causeIterator.next();
            if (cause instanceof ErrorCodeException) {
                httpStatus = ((ErrorCodeException) cause).code;
            } else if (cause instanceof androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException) {
                httpStatus = ((androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException) cause).responseCode;
            } else {
                httpStatus = cause instanceof InvalidStatusException ? ((InvalidStatusException) cause).statusCode : null;
            }
            // Only a status in 100..599 ends the search; an out-of-range code such as 0 is skipped
            // and later causes are checked. If no cause qualifies, httpStatus ends up null.
            if (httpStatus != null && 100 <= httpStatus.intValue() && httpStatus.intValue() < 600) {
                break;
            }
        }
        ArrayList playerExceptions = new ArrayList();
        for (Object cause : causes) {
            if (cause instanceof PlayerException) {
                playerExceptions.add(cause);
            }
        }
        Object candidate;
        Iterator iterator = playerExceptions.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
            // The first PlayerException whose kind is not ignored wins. For example, a chain
            // IO_ERROR then HOST_NOT_FOUND yields HOST_NOT_FOUND.
            if (!ignoredCategories.contains(((PlayerException) candidate).kind)) {
                break;
            }
        }
        PlayerException preferred = (PlayerException) candidate;
        DecoderError decoderError = preferred != null ? preferred.kind : null;
        // The fallback takes the first RtmpException's kind, ignored categories included.
        if (decoderError == null) {
            ArrayList secondaryExceptions = new ArrayList();
            for (Object cause : causes) {
                if (cause instanceof RtmpException) {
                    secondaryExceptions.add(cause);
                }
            }
            RtmpException rtmpException = (RtmpException) kotlin.collections.CollectionsKt.firstOrNull(secondaryExceptions);
            if (rtmpException != null) {
                decoderError = rtmpException.kind;
            } else {
                decoderError = null;
            }
        }
        if (decoderError != null) {
            // A forbidden kind is replaced by the full 403 description, so it carries the same
            // code key, message and status as a plain HTTP 403.
            if (decoderError == DecoderError.HTTP_FORBIDDEN) {
                return httpStatusError(403);
            }
            return new FailureDescription(decoderError, httpStatus, 22);
        }
        if (!causes.isEmpty()) {
            Iterator cancelIterator = causes.iterator();
            while (cancelIterator.hasNext()) {
                Throwable cause = (Throwable) cancelIterator.next();
                // Cancellation is checked before the HTTP status, so a cancelled load that also
                // carries a status is reported without it.
                if ((cause instanceof CancellationException) || (cause instanceof ReadInterruptedException)) {
                    return new FailureDescription(DecoderError.LOAD_CANCELLED, null, 30);
                }
            }
        }
        if (!causes.isEmpty()) {
            Iterator statusIterator = causes.iterator();
            while (statusIterator.hasNext()) {
                // The status found earlier is kept, and it may come from this same exception.
                if (((Throwable) statusIterator.next()) instanceof InvalidStatusException) {
                    return new FailureDescription(DecoderError.INVALID_STATUS, httpStatus, 22);
                }
            }
        }
        // A status with no decoder kind gets the per-code description; for example, 404 gives the
        // not-found message.
        if (httpStatus != null) {
            return httpStatusError(httpStatus.intValue());
        }
        // The first matching cause type, in this order, decides the category.
        resolved:
        {
            for (Object cause : causes) {
                if (cause instanceof UnknownHostException) {
                    httpStatusError = DecoderError.HOST_NOT_FOUND;
                    break resolved;
                }
            }
            for (Object cause : causes) {
                if (cause instanceof SSLException) {
                    httpStatusError = DecoderError.TLS_ERROR;
                    break resolved;
                }
            }
            for (Object cause : causes) {
                if (cause instanceof DecoderTimeoutException) {
                    httpStatusError = DecoderError.DECODER_TIMEOUT;
                    break resolved;
                }
            }
            for (Object cause : causes) {
                if (cause instanceof SocketTimeoutException) {
                    httpStatusError = DecoderError.NETWORK_TIMEOUT;
                    break resolved;
                }
            }
            for (Object cause : causes) {
                if (cause instanceof ConnectException) {
                    httpStatusError = DecoderError.CONNECTION_REFUSED;
                    break resolved;
                }
            }
            // This check follows ConnectException, which is a SocketException subclass, so a
            // refused connection is not reported as a reset.
            for (Object cause : causes) {
                if ((cause instanceof SocketException) || (cause instanceof EOFException)) {
                    httpStatusError = DecoderError.CONNECTION_RESET;
                    break resolved;
                }
            }
            for (Object cause : causes) {
                if (cause instanceof FileNotFoundException) {
                    httpStatusError = DecoderError.SOURCE_MISSING;
                    break resolved;
                }
            }
            // This matches every IOException subtype not caught above, so it must stay after the
            // more specific checks.
            for (Object cause : causes) {
                if (cause instanceof IOException) {
                    httpStatusError = DecoderError.IO_ERROR;
                    break resolved;
                }
            }
            for (Object cause : causes) {
                if (cause instanceof OutOfMemoryError) {
                    httpStatusError = DecoderError.RESOURCE_EXHAUSTED;
                    break resolved;
                }
            }
            ArrayList remainingExceptions = new ArrayList();
            for (Object cause : causes) {
                if (cause instanceof PlayerException) {
                    remainingExceptions.add(cause);
                }
            }
            // Any PlayerException left here has an ignored or null kind, because a specific kind
            // would have returned earlier. With none, the result is INTERNAL.
            PlayerException fallback = (PlayerException) kotlin.collections.CollectionsKt.firstOrNull(remainingExceptions);
            if (fallback == null || (httpStatusError = fallback.kind) == null) {
                httpStatusError = DecoderError.INTERNAL;
            }
        }
        // Categories chosen by exception type carry no HTTP status.
        return new FailureDescription(httpStatusError, null, 30);
    }

    public static FailureDescription httpStatusError(int status) {
        DecoderError decoderError;
        if (100 <= status && status < 600) {
            // Specific codes are tested first, then 5xx, then 3xx; for example, 503 gets the
            // upstream-unavailable message and 302 gets the redirect message.
            String message = status == 401 ? "The media server requires authentication. Check access credentials." : status == 403 ? "The media server refused the request. Check access credentials and request configuration." : status == 404 ? "The requested media resource was not found." : status == 408 ? "The media server timed out waiting for the request." : status == 410 ? "The requested media resource is no longer available." : status == 416 ? "The media server rejected the requested byte range." : status == 429 ? "Too many requests. Wait before retrying." : 500 <= status && status < 600 ? "The upstream media service is unavailable or failed to complete the request." : 300 <= status && status < 400 ? "The media redirect could not be followed." : "The media server returned an unexpected HTTP response.";
            if (status == 403) {
                decoderError = DecoderError.HTTP_FORBIDDEN;
            } else {
                decoderError = DecoderError.IO_ERROR;
            }
            // The code key is network.http_forbidden for 403; otherwise text.Strings.concat builds
            // it from the network.http_status. prefix and the status. The text reads, for example,
            // "HTTP 404: The requested media resource was not found.", and the last flag is true
            // only for 408, 429, 500, 502, 503 and 504.
            return new FailureDescription(decoderError, status == 403 ? "network.http_forbidden" : text.Strings.concat("network.http_status.", status), "HTTP " + status + ": " + message, Integer.valueOf(status), kotlin.collections.CollectionsKt.listOf(new Integer[]{408, 429, 500, 502, 503, 504}).contains(Integer.valueOf(status)));
        }
        // A status outside 100..599, such as 0 or 600, gets a generic IO_ERROR with no status.
        return new FailureDescription(DecoderError.IO_ERROR, null, 30);
    }
}
