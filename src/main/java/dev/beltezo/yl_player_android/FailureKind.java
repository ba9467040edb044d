/*
 * Maps each way a playback error is classified to the one DecoderError reported for it, fixed per
 * constant by its constructor. Most pairs share a name; ACCESS_DENIED and NETWORK_FAILURE report
 * differently named errors.
 */
package dev.beltezo.yl_player_android;

/**
 * What kind of failure a Media3 playback error is (ExoPlayerSession classifies it; PlayerFailure and
 * FailureEvent carry it).
 */
public enum FailureKind {
    LOAD_CANCELLED(DecoderError.LOAD_CANCELLED),
    HOST_UNRESOLVED(DecoderError.HOST_UNRESOLVED),
    ACCESS_DENIED(DecoderError.HTTP_FORBIDDEN),
    NETWORK_FAILURE(DecoderError.NETWORK_RETRYABLE),
    SOURCE_MISSING(DecoderError.SOURCE_MISSING),
    CONTAINER_UNSUPPORTED(DecoderError.CONTAINER_UNSUPPORTED),
    DECODER_UNSUPPORTED(DecoderError.DECODER_UNSUPPORTED),
    DECODER_UNAVAILABLE(DecoderError.DECODER_UNAVAILABLE),
    /**
     * SECURE_PATH_UNAVAILABLE reports the same DecoderError as DECODER_UNAVAILABLE, so the
     * reported error alone cannot tell these two kinds apart.
     */
    SECURE_PATH_UNAVAILABLE(DecoderError.DECODER_UNAVAILABLE),
    RESOURCE_EXHAUSTED(DecoderError.RESOURCE_EXHAUSTED),
    PLATFORM_FAILURE(DecoderError.PLATFORM_FAILURE),
    SESSION_STALE(DecoderError.SESSION_STALE),
    RTMP_STREAM_UNAVAILABLE(DecoderError.RTMP_STREAM_UNAVAILABLE),
    RTMP_TRACK_LAYOUT_CHANGED(DecoderError.RTMP_TRACK_LAYOUT_CHANGED);

    /** The error Dart is told of: the one of the same name, or the nearest one for the three that have none. */
    public final DecoderError error;

    FailureKind(DecoderError error) {
        this.error = error;
    }
}
