package app.channel;

import wire.EnumCodec;

/**
 * What a Rejection applies to: the player, one session, or one command.
 */
public enum FailureScope {
    PLAYER(0),
    SESSION(1),
    COMMAND(2);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    FailureScope(int wireValue) {
        this.wireValue = wireValue;
    }
}
