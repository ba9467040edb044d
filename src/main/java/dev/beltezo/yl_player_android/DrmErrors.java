package dev.beltezo.yl_player_android;

import java.util.UUID;

/** The DRM helpers under the name DrmSessionManager and DrmSessionImpl use; hands on to DrmUtil. */
public final class DrmErrors {
    public static final UUID WIDEVINE_UUID = DrmUtil.WIDEVINE_UUID;
    /** The scheme every session reports: Widevine. */
    public static final UUID SCHEME_UUID = DrmUtil.WIDEVINE_UUID;

    private DrmErrors() {
    }

    public static androidx.media3.exoplayer.drm.DrmSession.DrmSessionException toDrmException(DecoderError decoderError) {
        return DrmUtil.toDrmException(decoderError);
    }
}
