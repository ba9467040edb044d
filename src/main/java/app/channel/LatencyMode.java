/*
 * Defines the two live latency modes, each with a fixed wireValue equal to its position, 0 or 1.
 */
package app.channel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import wire.EnumCodec;

/**
 * Live playback mode; LivePlaybackConfig lists the modes a source can switch to.
 */
public enum LatencyMode {
    LOW_LATENCY(0),
    SMOOTH_PLAYBACK(1);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    LatencyMode(int wireValue) {
        this.wireValue = wireValue;
    }

    /**
     * Wraps values() as Kotlin EnumEntries, a read-only list in declaration order.
     */
    public static EnumEntries<LatencyMode> getEntries() {
        return EnumEntriesKt.enumEntries(values());
    }
}
