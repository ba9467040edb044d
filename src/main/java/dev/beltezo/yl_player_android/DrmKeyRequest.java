package dev.beltezo.yl_player_android;

import java.util.Arrays;
import java.util.UUID;

/**
 * Opaque DRM key request bytes with a random id.
 *
 * <p>{@link #toString()} keeps the request contents out of logs.
 */
public final class DrmKeyRequest {
    public final DrmSessionConfig sessionConfig;
    public final long epoch;
    public final long requestId;
    public final String id;
    public final byte[] data;

    public DrmKeyRequest(final DrmSessionConfig sessionConfig, final long epoch, final long requestId, final byte[] data) {
        this.sessionConfig = sessionConfig;
        this.epoch = epoch;
        this.requestId = requestId;
        // The id is random for each instance, so two requests with identical bytes still differ.
        this.id = UUID.randomUUID().toString();
        // This copy keeps the caller's later writes to its array out of this request.
        this.data = Arrays.copyOf(data, data.length);
    }

    @Override
    public String toString() {
        return "YlDrmKeyRequest(<redacted>)";
    }
}
