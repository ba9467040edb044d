package dev.beltezo.yl_player_android;

/**
 * The settings a ExoPlayerSession is built with: the decoder policy name (an app.channel.DecoderPolicy
 * constant), the latency profile ("lowLatency" or another profile name) and the network settings.
 */
public final class PlayerConfig {
    public final String decoderPolicy;
    public final String latencyProfile;
    public final NetworkPolicy network;
    /** The network settings under the name PlayerTask reads the live retry limit by. */
    public final NetworkPolicy retryPolicy;

    public PlayerConfig(String decoderPolicy, String latencyProfile, NetworkPolicy network) {
        this.decoderPolicy = decoderPolicy;
        this.latencyProfile = latencyProfile;
        this.network = network;
        this.retryPolicy = network;
    }
}
