/*
 * invoke appends to a ByteArrayOutputStream a two-byte event type followed by the session's stream
 * id and the buffer length, each written through ProtocolUtils.writeU32. target must be an
 * RtmpSession. Its streamId is read when invoke runs, so the body carries the stream id current at
 * write time, not the id at the moment the writer was built.
 */
package output;

import app.protocol.ProtocolUtils;
import dev.beltezo.yl_player_android.RtmpSession;
import java.io.ByteArrayOutputStream;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Writes the body of an RTMP user control message, chosen by kind. Kind 9, the only one used, is
 * Set Buffer Length (event 3) for the session's created stream, sent before play.
 */
public final class BufferLengthWriter implements Function1 {
    // How much the client asks the server to keep buffered, in milliseconds.
    private static final long BUFFER_LENGTH_MS = 3000L;

    public final int kind;
    public final Object target;

    public BufferLengthWriter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object out) {
        ByteArrayOutputStream output = (ByteArrayOutputStream) out;
        RtmpSession session = (RtmpSession) this.target;
        // Event type 3, then the stream id and the buffer length.
        output.write(0);
        // 0 then 3 form the two-byte event type.
        output.write(3);
        ProtocolUtils.writeU32(output, session.streamId);
        ProtocolUtils.writeU32(output, BUFFER_LENGTH_MS);
        return Unit.INSTANCE;
    }
}
