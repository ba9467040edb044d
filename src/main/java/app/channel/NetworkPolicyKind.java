/*
 * Two-valued kind for NetworkPolicyMessage; each constant's wireValue equals its declaration
 * index, 0 and 1.
 */
package app.channel;

import wire.EnumCodec;

/**
 * Kind of NetworkPolicyMessage.
 */
public enum NetworkPolicyKind {
    MANAGED(0),
    PLATFORM_DEFAULT(1);

    public static final EnumCodec Companion = new EnumCodec(0);
    public final int wireValue;

    NetworkPolicyKind(int wireValue) {
        this.wireValue = wireValue;
    }
}
