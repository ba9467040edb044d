package dev.beltezo.yl_player_android;

/**
 * What kind of failure a Media3 playback error is (PlaybackSession2 classifies it; PlayerFailure and
 * FailureEvent carry it).
 */
public enum FailureKind {
    LOAD_CANCELLED,
    HOST_UNRESOLVED,
    ACCESS_DENIED,
    NETWORK_FAILURE,
    SOURCE_MISSING,
    CONTAINER_UNSUPPORTED,
    DECODER_UNSUPPORTED,
    DECODER_UNAVAILABLE,
    SECURE_PATH_UNAVAILABLE,
    RESOURCE_EXHAUSTED,
    PLATFORM_FAILURE,
    SESSION_STALE
}
