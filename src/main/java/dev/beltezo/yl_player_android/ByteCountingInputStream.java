/*
 * Wraps the stream a session reads from so that each read is counted in the session. Whenever the
 * bytes received since the last acknowledgement reach the session's window size, a message
 * carrying the running total is sent through the session's writer. Reads are shortened so they
 * never run past the point where the window fills.
 */
package dev.beltezo.yl_player_android;

import app.protocol.ProtocolUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;
import output.MessageWriter;

public final class ByteCountingInputStream extends InputStream {
    public final RtmpSession session;
    public final InputStream upstream;

    public ByteCountingInputStream(final RtmpSession session, final InputStream upstream) {
        this.session = session;
        this.upstream = upstream;
    }

    /**
     * Reads through the three-argument read using a one-byte array, and returns the byte as 0 to
     * 255, or -1 at end of stream.
     */
    @Override
    public int read() throws IOException {
        final var one = new byte[]{0};
        final int read = this.read(one, 0, 1);
        return read < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        this.session.checkState();
        int effectiveLength = length;
        final long window = this.session.windowAckSize;

        // A window of zero or less turns off both the read limit and the acknowledgement. Example:
        // with window 1000, 990 bytes unacknowledged and length 4096, the read asks for at most 10
        // bytes. A negative remainder still allows 1 byte.
        if (window > 0) {
            final long remainingWindow = window - (this.session.bytesReceived - this.session.lastAckedBytes);
            effectiveLength = (int) Math.min((long) length, Math.max(remainingWindow, 1L));
        }

        // The flush happens before the upstream read, which may block.
        if (this.session.flow != null) this.session.flow.flush();

        final int read = this.upstream.read(buffer, offset, effectiveLength);
        final AtomicLong counter = this.session.counter;
        if (counter != null && read > 0) counter.addAndGet(read);
        this.session.checkState();
        if (read > 0) {
            this.session.bytesReceived += read;
            final long ackWindow = this.session.windowAckSize;
            if (ackWindow > 0 && this.session.bytesReceived - this.session.lastAckedBytes >= ackWindow) {
                // Moving lastAckedBytes up to the total makes the next acknowledgement wait for
                // another full window.
                this.session.lastAckedBytes = this.session.bytesReceived;
                this.session.checkState();
                // Send the low 32 bits of the running byte count once the window is filled.
                final MessageWriter writer = this.session.writer;
                final ByteArrayOutputStream payload = new ByteArrayOutputStream();
                ProtocolUtils.writeU32(payload, this.session.bytesReceived & 0xFFFFFFFFL);
                MessageWriter.send(writer, new RtmpMessage(0L, payload.toByteArray(), 3, 0));
                this.session.checkState();
            }
        }

        return read;
    }
}
