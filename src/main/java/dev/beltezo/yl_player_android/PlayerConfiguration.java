/*
 * Bundles the player's buffer mode, decoder policy, position event interval and
 * NetworkConfiguration as an immutable value with value-based equals, hashCode and toString.
 */
package dev.beltezo.yl_player_android;

public final class PlayerConfiguration {
    public final String bufferMode;
    public final String decoderPolicy;
    public final long positionEventIntervalMs;
    public final NetworkConfiguration network;

    public PlayerConfiguration(
            String bufferMode,
            String decoderPolicy,
            long positionEventIntervalMs,
            NetworkConfiguration network
    ) {
        // Only decoderPolicy is checked for null; equals and hashCode call methods on bufferMode
        // and network directly, so those two have to be non-null for comparison and hashing to
        // work.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(decoderPolicy, "decoderPolicy");
        this.bufferMode = bufferMode;
        this.decoderPolicy = decoderPolicy;
        this.positionEventIntervalMs = positionEventIntervalMs;
        this.network = network;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerConfiguration)) {
            return false;
        }
        PlayerConfiguration playerConfiguration = (PlayerConfiguration) obj;
        return this.bufferMode.equals(playerConfiguration.bufferMode)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.decoderPolicy, playerConfiguration.decoderPolicy)
                && this.positionEventIntervalMs == playerConfiguration.positionEventIntervalMs
                && this.network.equals(playerConfiguration.network);
    }

    public final int hashCode() {
        // Mixes bufferMode, decoderPolicy, the interval and network in that order, then adds
        // Boolean.hashCode(false) as a fixed last term; equals covers the same four fields, so
        // equal configurations hash alike.
        int hash = hashing.HashCombiner.combineString(this.bufferMode.hashCode() * 31, 923521, this.decoderPolicy);
        int withInterval = hashing.HashCombiner.combineLong(this.positionEventIntervalMs, hash, 31);
        int withNetwork = (this.network.hashCode() + withInterval) * 31;
        return Boolean.hashCode(false) + withNetwork;
    }

    public final String toString() {
        // minBufferMs, maxBufferMs, maxBufferBytes and managesAudioSession are printed as fixed
        // null and false text; this class stores none of them.
        StringBuilder builder = text.Strings.concatAll(
                "PlayerConfiguration(bufferMode=",
                this.bufferMode,
                ", decoderPolicy=",
                this.decoderPolicy,
                ", minBufferMs=null, maxBufferMs=null, maxBufferBytes=null, positionEventIntervalMs=");
        builder.append(this.positionEventIntervalMs);
        builder.append(", network=");
        builder.append(this.network);
        builder.append(", managesAudioSession=false)");
        return builder.toString();
    }
}
