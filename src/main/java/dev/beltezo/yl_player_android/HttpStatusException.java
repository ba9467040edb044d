/*
 * Turns an HTTP status into an IOException: code 403 gives the message "HTTP 403", and the code
 * field keeps 403 for callers.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;

/**
 * An HTTP answer that is not 2xx where a body was expected, such as a failed body resume.
 */
public final class HttpStatusException extends IOException {
    public final int code;

    public HttpStatusException(int code) {
        super("HTTP " + code);
        this.code = code;
    }
}
