/*
 * Contract for a closeable byte source that can be read into a buffer, cancelled, and sought by
 * byte offset or by time. By default a time seek returns -3 and no failure is recorded.
 */
package dev.beltezo.yl_player_android;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface YlNativeByteSource extends Closeable {
    void cancel();

    int read(ByteBuffer buffer) throws IOException, InterruptedException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException;

    long seek(long offset, int whence) throws IOException;

    default long seekTime(long position) {
        return -3L;
    }

    /**
     * Null means no failure has been recorded; implementations override this to report one.
     */
    default Throwable failure() {
        return null;
    }

    /** The name FfmpegStreamReader reads the recorded failure under. */
    default Throwable lastError() {
        return failure();
    }
}
