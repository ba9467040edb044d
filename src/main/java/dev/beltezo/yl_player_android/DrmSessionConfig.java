/*
 * Immutable record of a DRM key session's player id, protected surface and licence settings, all
 * set once by the constructor.
 */
package dev.beltezo.yl_player_android;

import app.channel.ProtectedSurfaceMessage;

/**
 * What a DRM key session is for: the player (id), the protected surface its licence exchanges
 * name, and the licence settings DrmSession checks.
 */
public final class DrmSessionConfig {
    public final long id;
    public final ProtectedSurfaceMessage surface;
    public final String licenseUrl;
    /**
     * The three timings are stored as given; nothing here checks them for zero or negative values.
     */
    public final long connectTimeout;
    public final long readTimeout;
    public final long retryDelay;

    public DrmSessionConfig(long id, ProtectedSurfaceMessage surface, String licenseUrl, long connectTimeout, long readTimeout, long retryDelay) {
        this.id = id;
        this.surface = surface;
        this.licenseUrl = licenseUrl;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryDelay = retryDelay;
    }
}
