package dev.beltezo.yl_player_android;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class PlaybackErrorCodes {
    /**
     * Set of codes treated together as unsupported-media failures.
     */
    public static final Set unsupportedCodes = ArraysKt.toSet(new ErrorCode[]{ErrorCode.CONTAINER_UNSUPPORTED, ErrorCode.DECODER_UNSUPPORTED, ErrorCode.DECODER_UNAVAILABLE});
}
