/*
 * An immutable holder of the three settings that sessionConfig in PlayerImplParts.kt derives for
 * an ExoPlayerSession.
 */
package dev.beltezo.yl_player_android;

/**
 * The settings an ExoPlayerSession is built with: the decoder policy name (an app.channel.DecoderPolicy
 * constant), the latency profile ("lowLatency" or another profile name) and the network settings.
 */
public final class PlayerConfig {
    /**
     * Holds the policy's name rather than the enum, as sessionConfig passes policy.name.
     */
    public final String decoderPolicy;
    public final String latencyProfile;
    public final NetworkPolicy network;

    public PlayerConfig(String decoderPolicy, String latencyProfile, NetworkPolicy network) {
        this.decoderPolicy = decoderPolicy;
        this.latencyProfile = latencyProfile;
        this.network = network;
    }
}
