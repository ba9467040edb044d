/*
 * Two track kinds with wire values 0 and 1, plus an EnumCodec named Companion.
 */
package app.channel;

import wire.EnumCodec;

/**
 * Kind of a TrackMessage.
 */
public enum TrackKind {
    AUDIO(0),
    VIDEO(1);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    TrackKind(int wireValue) {
        this.wireValue = wireValue;
    }
}
