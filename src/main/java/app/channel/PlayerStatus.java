/*
 * Nine playback states shared by StateMessage and EngineSnapshot; each wireValue equals its
 * declaration index, from IDLE at 0 to STOPPED at 8.
 */
package app.channel;

import wire.EnumCodec;

/**
 * Playback status carried in StateMessage.status and EngineSnapshot.status.
 */
public enum PlayerStatus {
    IDLE(0),
    LOADING(1),
    READY(2),
    BUFFERING(3),
    PLAYING(4),
    PAUSED(5),
    COMPLETED(6),
    FAILED(7),
    STOPPED(8);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    PlayerStatus(int wireValue) {
        this.wireValue = wireValue;
    }
}
