/*
 * Reads and writes unsigned big-endian integers on streams, and raises RtmpException values that
 * carry a DecoderError. Every I/O failure, end of stream included, leaves as the original
 * IOException rethrown unchecked through sneakyThrow, so callers need no throws clauses. The fail
 * methods differ only in the error kind and the boolean flag they pass to RtmpException.
 */
package app.protocol;

import dev.beltezo.yl_player_android.DecoderError;
import dev.beltezo.yl_player_android.RtmpException;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Big-endian byte helpers for the RTMP handshake, chunk stream and FLV tags, and the failures the
 * RTMP code raises. Nothing is declared: failures pass through the Kotlin-style callers unchecked.
 * The fail methods always throw; callers follow them with {@code throw null}.
 */
public final class ProtocolUtils {
    private ProtocolUtils() {
    }

    // One byte, 0..255. The end of the stream is an error, never -1.
    public static int readU8(InputStream input) {
        int value;
        try {
            value = input.read();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        // read returns -1 at end of stream, and turning that into an EOFException keeps the result
        // always within 0..255.
        if (value < 0) {
            throw sneakyThrow(new EOFException());
        }
        return value;
    }

    // Four bytes, big-endian, as an unsigned value 0..2^32-1.
    public static long readU32(InputStream input) {
        // The first byte is widened to long before it is shifted, so a leading byte of 0x80 or
        // above stays positive. For example, bytes 80 00 00 01 give 2147483649, not a negative
        // int. The other three shifts fit in an int without reaching the sign bit.
        return (long) readU8(input) << 24 | readU8(input) << 16 | readU8(input) << 8 | readU8(input);
    }

    // Fills length bytes from offset; a stream that ends first is an error.
    public static void readFully(InputStream input, byte[] target, int offset, int length) {
        try {
            int done = 0;
            while (done < length) {
                // A read may return fewer bytes than asked, so the loop advances by what arrived
                // until length bytes are filled. A length of 0 reads nothing.
                int read = input.read(target, offset + done, length - done);
                if (read < 0) {
                    // Thrown inside the try, so the catch below rethrows it like any other
                    // IOException.
                    throw new EOFException();
                }
                done += read;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // The low 24 bits, big-endian.
    public static void writeU24(OutputStream output, int value) {
        try {
            // Example: 0x123456 writes the bytes 12, 34, 56, and any bits above 24 are dropped.
            output.write(value >>> 16 & 0xff);
            output.write(value >>> 8 & 0xff);
            output.write(value & 0xff);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // The low 32 bits, big-endian.
    public static void writeU32(OutputStream output, long value) {
        try {
            output.write((int) (value >>> 24) & 0xff);
            output.write((int) (value >>> 16) & 0xff);
            output.write((int) (value >>> 8) & 0xff);
            output.write((int) value & 0xff);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // The peer broke the protocol: a malformed header, message or value.
    public static void fail() {
        throw sneakyThrow(new RtmpException(DecoderError.INVALID_INPUT, false));
    }

    // A size cap was exceeded: message length, buffered total, chunk streams, chunk size, queue.
    public static void failOverflow() {
        throw sneakyThrow(new RtmpException(DecoderError.RESOURCE_EXHAUSTED, false));
    }

    // A length-prefixed block runs past the end of its message.
    public static void failTruncated() {
        throw sneakyThrow(new RtmpException(DecoderError.INVALID_INPUT, false));
    }

    // The server answered the handshake with another version than 3.
    public static void throwProtocolError() {
        throw sneakyThrow(new RtmpException(DecoderError.HANDSHAKE_FAILED, false));
    }

    // Both DNS lookup threads are busy; trying again later may succeed.
    public static void throwExecutorRejected() {
        throw sneakyThrow(new RtmpException(DecoderError.RESOURCE_EXHAUSTED, true));
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call and the cast is erased, so a checked
        // exception leaves undeclared. The RuntimeException return type only lets callers write
        // throw sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }
}
