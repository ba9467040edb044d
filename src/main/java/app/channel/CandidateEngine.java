/*
 * Pairs each engine constant with a fixed integer wireValue, 0 to 2, matching declaration order.
 */
package app.channel;

import wire.EnumCodec;

/**
 * Engine that plays (or would play) a source.
 */
public enum CandidateEngine {
    UNKNOWN(0),
    MEDIA3(1),
    MANAGED_FALLBACK(2);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    CandidateEngine(int wireValue) {
        this.wireValue = wireValue;
    }
}
