package dev.beltezo.yl_player_android;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class PlaybackErrorCodes {
    /**
     * Set of codes treated together as unsupported-media failures.
     */
    public static final Set unsupportedCodes = ArraysKt.toSet(new ErrorCode[]{ErrorCode.CONTAINER_UNSUPPORTED, ErrorCode.DECODER_UNSUPPORTED, ErrorCode.DECODER_UNAVAILABLE});

    /**
     * Failure kinds of the Media3 engine after which the session tries the FFmpeg software decoder
     * once (DispatchingLambda, DecoderFallbackTask).
     */
    public static final Set fallbackFailures = ArraysKt.toSet(new FailureKind[]{FailureKind.DECODER_UNSUPPORTED, FailureKind.DECODER_UNAVAILABLE});
}
