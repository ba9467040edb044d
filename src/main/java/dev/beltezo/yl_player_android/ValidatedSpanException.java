/*
 * A ProtocolException subtype carrying only a message, so catch blocks for ProtocolException or
 * IOException also catch it.
 */
package dev.beltezo.yl_player_android;

import java.net.ProtocolException;

/**
 * A body that goes on past the byte span its headers announced. Never retried.
 */
public final class ValidatedSpanException extends ProtocolException {
    public ValidatedSpanException(String message) {
        super(message);
    }
}
