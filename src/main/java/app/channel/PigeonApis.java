/*
 * Exposes the DrmHostApis singleton as the interface constant api.
 */
package app.channel;

public interface PigeonApis {
    public static final DrmHostApis api = DrmHostApis.INSTANCE;
}
