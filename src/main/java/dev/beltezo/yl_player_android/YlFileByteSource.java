/*
 * Serves a file channel to the native reader through read and seek, with a cancellation flag that
 * any thread can set to stop further reads. close sets that flag before it releases the channel
 * and then the descriptor, so any read made after close returns -2.
 */
package dev.beltezo.yl_player_android;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A file (or a content descriptor's file) as the native reader's byte source. read returns the
 * count copied, 0 at the end and -2 once cancelled, as YlHlsByteSource does; seek takes FFmpeg's
 * whence values (0 from the start, 1 from the position, 2 from the end, 0x10000 the size).
 */
final class YlFileByteSource implements YlNativeByteSource {
    public final FileChannel channel;
    public final ParcelFileDescriptor descriptor;
    public final AtomicBoolean cancelled;
    /** The file's URL when it is known; FFmpeg resolves what the file refers to (a manifest's segments) against it. */
    public String url;

    public YlFileByteSource(FileChannel channel, ParcelFileDescriptor descriptor) {
        this.channel = channel;
        this.descriptor = descriptor;
        this.cancelled = new AtomicBoolean();
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        if (this.cancelled.get()) {
            return -2;
        }
        int read = this.channel.read(buffer);
        // FileChannel.read gives -1 at the end of the file, and that becomes 0: a 100-byte file
        // read at position 100 returns 0.
        return read < 0 ? 0 : read;
    }

    @Override
    public long seek(long offset, int whence) throws IOException {
        long target;
        // The size query answers without moving the position.
        if (whence == 0x10000) {
            return this.channel.size();
        } else if (whence == 0) {
            target = offset;
        } else if (whence == 1) {
            target = this.channel.position() + offset;
        } else if (whence == 2) {
            target = this.channel.size() + offset;
        } else {
            return -3L;
        }
        // This check comes before the position changes, so a refused seek leaves the position
        // where it was. At position 10, whence 1 with offset -20 gives -10 and returns -3.
        if (target < 0) {
            return -3L;
        }
        this.channel.position(target);
        return target;
    }

    @Override
    public void cancel() {
        this.cancelled.set(true);
    }

    @Override
    public void close() throws IOException {
        cancel();
        try {
            this.channel.close();
        } finally {
            if (this.descriptor != null) {
                this.descriptor.close();
            }
        }
    }
}
