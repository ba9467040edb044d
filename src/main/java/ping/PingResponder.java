/*
 * invoke appends the two-byte event type 7 and then time as a 32-bit value to a
 * ByteArrayOutputStream. time is fixed when the responder is built, so the response echoes exactly
 * the value taken from the request and never a local clock.
 */
package ping;

import app.protocol.ProtocolUtils;
import java.io.ByteArrayOutputStream;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Writes the body of an RTMP user control message, chosen by kind. Kind 1, the only one used, is
 * the Ping Response (event 7), which echoes the time from the server's Ping Request.
 */
public final class PingResponder implements Function1 {
    public final long time;
    public final int kind;

    public PingResponder(long time, int kind) {
        this.time = time;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object out) {
        ByteArrayOutputStream output = (ByteArrayOutputStream) out;
        output.write(0);
        output.write(7);
        ProtocolUtils.writeU32(output, this.time);
        return Unit.INSTANCE;
    }
}
