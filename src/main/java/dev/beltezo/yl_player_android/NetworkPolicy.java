/*
 * Bundles a session's network settings. readTimeoutMs is read from the connection once, at
 * construction, and kept as its own copy. maxLiveRetries is stored as given, with no range check.
 */
package dev.beltezo.yl_player_android;

/**
 * A session's network settings: the connection settings its sources load with, the read timeout
 * the stall timer uses, and how many live reconnects are allowed.
 */
public final class NetworkPolicy {
    public final NetworkConfiguration connection;
    public final long readTimeoutMs;
    public final int maxLiveRetries;

    public NetworkPolicy(NetworkConfiguration connection, int maxLiveRetries) {
        this.connection = connection;
        this.readTimeoutMs = connection.readTimeoutMs;
        this.maxLiveRetries = maxLiveRetries;
    }
}
