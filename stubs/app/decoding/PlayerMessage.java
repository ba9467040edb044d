// Stand-in for a short-named class of the merged (kotlinx.serialization-side) code that app.stream.ModuleFactory case 18 builds around DefaultSink; only its constructor.
package app.decoding;

import app.media.DefaultSink;

public final class PlayerMessage {
    public final DefaultSink sink;

    public PlayerMessage(DefaultSink sink) {
        this.sink = sink;
    }
}
