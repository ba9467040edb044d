/*
 * Protocol failure that keeps the offending integer status code for callers to read.
 */
package dev.beltezo.yl_player_android;

import java.net.ProtocolException;

public final class InvalidStatusException extends ProtocolException {
    public final int statusCode;

    public InvalidStatusException(int statusCode) {
        this.statusCode = statusCode;
    }
}
