/*
 * A plain holder of mutable fields with no logic of its own: whatever reads chunks updates them in
 * place, and because chunkStreams is a raw Map its values carry no declared type.
 */
package input;

import java.io.InputStream;
import java.util.Map;

/**
 * Read side of an RTMP chunk stream: where chunks come from, the state of each chunk stream id
 * seen so far (ChunkState by id, in arrival order), the peer's current chunk size, and how many
 * bytes of partly received messages are buffered across all of them. RtmpSession.readMessage
 * does the reading.
 */
public final class ChunkReader {
    public InputStream input;
    public Map chunkStreams;
    public int chunkSize;
    public int bufferedBytes;
}
