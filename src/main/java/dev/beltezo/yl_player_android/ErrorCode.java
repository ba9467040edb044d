/*
 * Lets callers name some DecoderError constants through the ErrorCode type. Each field holds the
 * same enum instance, so ErrorCode.X == DecoderError.X for every alias.
 */
package dev.beltezo.yl_player_android;

import java.util.Arrays;
import java.util.List;

/**
 * The name some callers use for DecoderError, the plugin's error code: DecoderError implements it,
 * and its constants are DecoderError's own.
 */
public interface ErrorCode {
    /**
     * Interface fields are implicitly public, static and final, and reading any of them
     * initialises DecoderError first. Only the constants listed here have aliases; the others are
     * reached through DecoderError or entries.
     */
    DecoderError CLOSED = DecoderError.CLOSED;
    DecoderError CONTAINER_UNSUPPORTED = DecoderError.CONTAINER_UNSUPPORTED;
    DecoderError DECODER_UNAVAILABLE = DecoderError.DECODER_UNAVAILABLE;
    DecoderError DECODER_UNSUPPORTED = DecoderError.DECODER_UNSUPPORTED;
    DecoderError DRM_API_UNSUPPORTED = DecoderError.DRM_API_UNSUPPORTED;
    DecoderError DRM_UNSUPPORTED = DecoderError.DRM_UNSUPPORTED;
    /**
     * An alias keeps its DecoderError data, so HOST_DISPOSED here still reports
     * player.host_disposed and category player.
     */
    DecoderError HOST_DISPOSED = DecoderError.HOST_DISPOSED;
    DecoderError INVALID_ARGUMENT = DecoderError.INVALID_ARGUMENT;
    DecoderError INVALID_VOLUME = DecoderError.INVALID_VOLUME;
    DecoderError LOAD_CANCELLED = DecoderError.LOAD_CANCELLED;
    DecoderError NETWORK_PROTOCOL_UNSUPPORTED = DecoderError.NETWORK_PROTOCOL_UNSUPPORTED;
    DecoderError NOT_STARTED = DecoderError.NOT_STARTED;
    DecoderError PLATFORM_FAILURE = DecoderError.PLATFORM_FAILURE;
    DecoderError POLICY_UNSUPPORTED = DecoderError.POLICY_UNSUPPORTED;
    DecoderError READ_FAILED = DecoderError.READ_FAILED;
    DecoderError REQUEST_ID_STALE = DecoderError.REQUEST_ID_STALE;
    DecoderError RESOURCE_EXHAUSTED = DecoderError.RESOURCE_EXHAUSTED;
    DecoderError SEEK_FAILED = DecoderError.SEEK_FAILED;
    DecoderError SESSION_RELEASED = DecoderError.SESSION_RELEASED;
    DecoderError SESSION_STALE = DecoderError.SESSION_STALE;
    DecoderError UNKNOWN = DecoderError.UNKNOWN;
    DecoderError UNSUPPORTED = DecoderError.UNSUPPORTED;
    DecoderError UNSUPPORTED_API_VERSION = DecoderError.UNSUPPORTED_API_VERSION;

    /** Every code, in declaration order. */
    List<DecoderError> entries = Arrays.asList(DecoderError.values());
}
