/*
 * Two playback intents with wire values 0 and 1, plus a shared EnumCodec named Companion.
 */
package app.channel;

import wire.EnumCodec;

/**
 * Whether a SourceMessage is played on demand or as a live stream.
 */
public enum StreamIntent {
    ON_DEMAND(0),
    LIVE(1);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    StreamIntent(int wireValue) {
        this.wireValue = wireValue;
    }
}
