/*
 * InterruptedIOException subtype that adds no fields or constructors of its own.
 */
package dev.beltezo.yl_player_android;

import java.io.InterruptedIOException;

public final class ReadInterruptedException extends InterruptedIOException {
}
