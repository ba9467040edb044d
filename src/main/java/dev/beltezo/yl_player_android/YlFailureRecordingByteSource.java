/*
 * Wraps another YlNativeByteSource and delegates every call unchanged, except that read records
 * the first throwable raised. Only read is watched: seek, seekTime, cancel and close pass straight
 * through, so their failures are never recorded. failure() reports what was kept.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A network byte source as the native reader gets it: what inner does, with the first failure of its
 * reads kept, since the native side sees only that a read failed; the reader reports it (lastError).
 */
final class YlFailureRecordingByteSource implements YlNativeByteSource {
    public final YlNativeByteSource inner;
    /**
     * Volatile, so a write on the reading thread is visible to whichever thread later calls
     * failure().
     */
    public volatile Throwable failure;

    public YlFailureRecordingByteSource(YlNativeByteSource inner) {
        this.inner = inner;
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        try {
            return this.inner.read(buffer);
        } catch (Throwable thrown) {
            // Only the first failure is kept; later ones are still rethrown but leave it
            // unchanged.
            if (this.failure == null) {
                this.failure = thrown;
            }
            // Every throwable, whether an IOException, a RuntimeException or an Error, leaves
            // wrapped in a new IOException, so callers see one checked type.
            throw new IOException(thrown);
        }
    }

    @Override
    public long seek(long offset, int whence) throws IOException {
        return this.inner.seek(offset, whence);
    }

    @Override
    public long seekTime(long position) {
        return this.inner.seekTime(position);
    }

    @Override
    public Throwable failure() {
        return this.failure;
    }

    @Override
    public void cancel() {
        this.inner.cancel();
    }

    @Override
    public void close() throws IOException {
        this.inner.close();
    }
}
