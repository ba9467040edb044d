/*
 * send writes one RtmpMessage at a time to the writer's stream. The lock on the writer keeps the
 * chunks of concurrent sends from interleaving. Each message is written as a one-byte basic
 * header, an 11-byte type 0 header, an optional extended timestamp, and then the payload in pieces
 * of at most 128 bytes, each piece after the first preceded by a one-byte type 3 header. An
 * IOException leaves as an unchecked throw, so callers see it without a throws clause.
 */
package output;

import app.protocol.ProtocolUtils;
import dev.beltezo.yl_player_android.RtmpMessage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Splits outgoing RTMP messages into chunks. The client never announces a chunk size, so the
 * default of 128 bytes stays in force. Every message starts with a full type 0 header; the rest
 * of it follows in type 3 chunks.
 */
public final class MessageWriter {
    private static final int CHUNK_SIZE = 128;

    public final OutputStream out;

    public MessageWriter(OutputStream out) {
        this.out = out;
    }

    // Writes the message as chunks and flushes them.
    public static void send(MessageWriter writer, RtmpMessage message) {
        synchronized (writer) {
            OutputStream out = writer.out;
            // Protocol and user control messages travel on chunk stream 2, commands and the rest
            // on 3.
            int chunkStreamId = message.type >= 1 && message.type <= 6 ? 2 : 3;
            // The mask reads the int timestamp as unsigned, so a negative int becomes a value at
            // or above 2^31 and takes the extended form.
            long timestamp = message.timestamp & 0xffffffffL;
            // A timestamp that does not fit in 24 bits is sent as 0xFFFFFF plus 4 extra bytes, which
            // each type 3 chunk repeats.
            boolean extended = timestamp >= 0xffffffL;
            byte[] payload = message.payload;
            try {
                // Ids 2 and 3 fit the one-byte basic header, and writing them bare leaves the two
                // format bits at 0, which marks a type 0 chunk.
                out.write(chunkStreamId);
                ProtocolUtils.writeU24(out, extended ? 0xffffff : (int) timestamp);
                ProtocolUtils.writeU24(out, payload.length);
                out.write(message.type);
                // The message stream id is the one little-endian field.
                int streamId = message.streamId;
                out.write(streamId & 0xff);
                out.write(streamId >>> 8 & 0xff);
                out.write(streamId >>> 16 & 0xff);
                out.write(streamId >>> 24 & 0xff);
                if (extended) {
                    ProtocolUtils.writeU32(out, timestamp);
                }
                int offset = 0;
                while (true) {
                    // A 300-byte payload goes out as pieces of 128, 128 and 44 bytes with a type 3
                    // header between each; an empty payload writes zero bytes and stops at once.
                    int count = Math.min(CHUNK_SIZE, payload.length - offset);
                    out.write(payload, offset, count);
                    offset += count;
                    if (offset >= payload.length) {
                        break;
                    }
                    // 0xc0 sets both format bits, giving type 3: the chunk carries no header
                    // fields beyond this byte.
                    out.write(0xc0 | chunkStreamId);
                    if (extended) {
                        ProtocolUtils.writeU32(out, timestamp);
                    }
                }
                out.flush();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
