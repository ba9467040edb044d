/*
 * Lists three source kinds with explicit wire values 0, 1 and 2 and one shared EnumCodec.
 */
package app.channel;

import wire.EnumCodec;

public enum SourceKind {
    FILE(0),
    NETWORK(1),
    CONTENT(2);

    public static final EnumCodec codec = new EnumCodec(7);
    public final int wireValue;

    SourceKind(int wireValue) {
        this.wireValue = wireValue;
    }
}
