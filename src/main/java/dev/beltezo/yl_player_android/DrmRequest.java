/*
 * Seven requests matched by ordinal, so reordering the constants changes how
 * DrmSession.handleEvent handles each one.
 */
package dev.beltezo.yl_player_android;

/**
 * What a MediaDrm event or key status change asks of a DrmSession. DrmSession.handleEvent
 * dispatches on the ordinal: request keys, keys usable, keys pending, expired, failed, output
 * restricted, provisioning required.
 */
public enum DrmRequest {
    KEY_REQUIRED,
    USABLE,
    PENDING,
    EXPIRED,
    FAILED,
    OUTPUT_RESTRICTED,
    PROVISION_REQUIRED
}
