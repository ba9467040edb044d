/*
 * A SocketTimeoutException subtype that declares no members of its own.
 */
package dev.beltezo.yl_player_android;

import java.net.SocketTimeoutException;

public final class DecoderTimeoutException extends SocketTimeoutException {
}
