/*
 * Turns a DecoderError into a DRM session exception whose error code is chosen by the error's enum
 * position.
 */
package dev.beltezo.yl_player_android;

import java.util.UUID;

/** Utility methods for DRM. */
public abstract class DrmUtil {

    public static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    public static final androidx.media3.exoplayer.drm.DrmSession.DrmSessionException toDrmException(DecoderError decoderError) {
        PlaybackException playbackException = new PlaybackException(decoderError, null);
        int errorCode;
        // Keyed on ordinal(), so reordering DecoderError's constants changes the result; ordinals
        // 2, 4 and 5 share 6004, ordinal 3 gives 6008, and an unlisted ordinal such as 0 falls to
        // 6006.
        switch (decoderError.ordinal()) {
            case 2:
            case 4:
            case 5:
                errorCode = 6004;
                break;
            case 3:
                errorCode = 6008;
                break;
            case 9:
                errorCode = 6005;
                break;
            case 10:
                errorCode = 6002;
                break;
            default:
                errorCode = 6006;
                break;
        }
        return new androidx.media3.exoplayer.drm.DrmSession.DrmSessionException(playbackException, errorCode);
    }
}
