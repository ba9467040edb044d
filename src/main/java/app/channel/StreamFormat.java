/*
 * Four container formats, each carrying an int wire value from 0 to 3, plus a shared EnumCodec
 * named Companion.
 */
package app.channel;

import wire.EnumCodec;

/**
 * Container format of a SourceMessage.
 */
public enum StreamFormat {
    AUTOMATIC(0),
    DASH(1),
    HLS(2),
    FLV(3);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    StreamFormat(int wireValue) {
        this.wireValue = wireValue;
    }
}
