/*
 * Fixes every failure the plugin reports to one constant that holds a dotted code string, a
 * message sentence and a retry hint, with the category cut from the code by the constructor. The
 * constants are built once when the enum is initialised and never change. ErrorCode exposes some
 * of them under its own names and lists all of them in declaration order.
 */
package dev.beltezo.yl_player_android;

/**
 * The plugin's error codes. Each carries the code a Rejection or PigeonError reports, its message,
 * whether a retry may help, and its category, the part of the code before the dot. ErrorCode
 * is another name the callers use for it.
 * <p>The DRM codes come first: DrmUtil.toDrmException maps a code to Media3's DRM error by its
 * ordinal (2, 4 and 5: licence acquisition failed; 3: licence expired; 9: disallowed operation;
 * 10: provisioning failed).
 */
public enum DecoderError implements ErrorCode {
    /**
     * Ordinals 0 to 10 run from here through DRM_NOT_INITIALIZED and feed the ordinal mapping
     * described above. Inserting, removing or reordering a constant in this block changes which
     * Media3 DRM error a code becomes; for example, DRM_LICENSE_EXPIRED is ordinal 3 only while it
     * stays fourth.
     */
    DRM_UNSUPPORTED("drm.unsupported", "The DRM scheme is not supported on this device.", false),
    DRM_CONFIG_INVALID("drm.config_invalid", "The DRM configuration is invalid.", false),
    DRM_LICENSE_FAILED("drm.license_failed", "The content license could not be obtained.", true),
    DRM_LICENSE_EXPIRED("drm.license_expired", "The content license has expired.", false),
    DRM_LICENSE_TIMEOUT("drm.license_timeout", "The license request timed out.", true),
    DRM_KEY_REQUEST_EMPTY("drm.key_request_empty", "The DRM system produced an empty key request.", false),
    DRM_INIT_DATA_INVALID("drm.init_data_invalid", "The DRM initialization data is invalid.", false),
    DRM_INIT_DATA_TOO_LARGE("drm.init_data_too_large", "The DRM initialization data is too large.", false),
    DRM_KEY_REQUEST_TOO_LARGE("drm.key_request_too_large", "The DRM key request is too large.", false),
    DRM_KEY_ERROR("drm.key_error", "The content keys could not be used.", false),
    DRM_NOT_INITIALIZED("drm.not_initialized", "The DRM session is not initialized.", false),
    /**
     * From CLOSED, ordinal 11, the constants follow the alphabetical order of their names rather
     * than grouping by category.
     */
    CLOSED("player.closed", "The player is closed.", false),
    CONNECTION_REFUSED("network.connection_refused", "The media server refused the connection.", true),
    CONNECTION_RESET("network.connection_reset", "The connection to the media server was lost.", true),
    CONTAINER_UNSUPPORTED("container.unsupported", "The media container is not supported.", false),
    DECODER_TIMEOUT("decoder.timeout", "The decoder did not respond in time.", true),
    DECODER_UNAVAILABLE("decoder.unavailable", "No decoder is available for this media.", false),
    DECODER_UNSUPPORTED("decoder.unsupported", "The media format cannot be decoded on this device.", false),
    /**
     * These four DRM codes sit in the alphabetical run at ordinals 18 to 21, outside the ordinals
     * the DRM mapping lists.
     */
    DRM_API_UNSUPPORTED("drm.api_unsupported", "This Android version does not support protected playback.", false),
    DRM_INTERNAL_ERROR("drm.internal_error", "The DRM system failed.", false),
    DRM_SCHEME_MISMATCH("drm.scheme_mismatch", "The DRM scheme does not match the content.", false),
    DRM_SESSION_ERROR("drm.session_error", "The DRM session failed.", true),
    EMPTY_RESPONSE("network.empty_response", "The media server returned an empty response.", true),
    FLUSH_FAILED("decoder.flush_failed", "The decoder could not be flushed.", false),
    HANDSHAKE_FAILED("network.handshake_failed", "The handshake with the media server failed.", true),
    HOST_DISPOSED("player.host_disposed", "The player host has been disposed.", false),
    HOST_NOT_FOUND("network.host_not_found", "The media server could not be found.", true),
    HOST_UNRESOLVED("network.host_unresolved", "The media server address could not be resolved.", true),
    /**
     * retryable is chosen per constant, not by category: this one, network.tls_error,
     * network.invalid_status, network.invalid_payload_size and network.protocol_unsupported are
     * false, while every other network code is true.
     */
    HTTP_FORBIDDEN("network.http_forbidden", "The media server refused the request.", false),
    INTERNAL("internal.error", "An internal error occurred.", false),
    INVALID_ARGUMENT("request.invalid_argument", "An argument of the request is invalid.", false),
    /**
     * request.invalid further down is a code of its own, not the category of this and the other
     * request codes; its own category is request as well.
     */
    INVALID_ID("request.invalid_id", "The id is invalid.", false),
    INVALID_INPUT("source.invalid_input", "The media data is invalid.", false),
    INVALID_PAYLOAD_SIZE("network.invalid_payload_size", "The stream carried a payload of invalid size.", false),
    INVALID_REQUEST("request.invalid", "The request is invalid.", false),
    INVALID_SOURCE("source.invalid", "The media source is invalid.", false),
    INVALID_STATE("player.invalid_state", "The player is not in a state that allows this call.", false),
    INVALID_STATUS("network.invalid_status", "The media server returned an invalid status.", false),
    /**
     * The 0 to 1 range is only stated in the message; nothing in this enum checks a volume.
     */
    INVALID_VOLUME("request.invalid_volume", "The volume must be between 0 and 1.", false),
    IO_ERROR("io.error", "Reading the media failed.", true),
    LATENCY_UNAVAILABLE("live.latency_unavailable", "Live latency control is not available for this source.", false),
    LOAD_CANCELLED("load.cancelled", "The load was cancelled.", false),
    NETWORK_PROTOCOL_UNSUPPORTED("network.protocol_unsupported", "The network protocol is not supported.", false),
    NETWORK_RETRYABLE("network.retryable", "A network failure occurred.", true),
    NETWORK_TIMEOUT("network.timeout", "The network request timed out.", true),
    NOT_STARTED("player.not_started", "The player has not been attached.", false),
    NO_VIDEO_TRACK("source.no_video_track", "The media has no video track.", false),
    OUTPUT_CLOSED("output.closed", "The video output is closed.", false),
    PLATFORM_FAILURE("platform.failure", "The platform media stack failed.", false),
    /**
     * Category player, shared with closed, host_disposed, invalid_state, not_started, seek_failed
     * and stopped.
     */
    PLAYER_ID_MISMATCH("player.id_mismatch", "The reply belongs to another player.", false),
    POLICY_UNSUPPORTED("policy.unsupported", "The request is not supported by the playback policy.", false),
    READ_FAILED("io.read_failed", "Reading the stream failed.", true),
    REQUEST_ID_STALE("request.id_stale", "The request id is no longer current.", false),
    RESOURCE_EXHAUSTED("resource.exhausted", "The device ran out of playback resources.", true),
    RETRY_SCHEDULED("network.retry_scheduled", "A retry has been scheduled.", true),
    RTMP_STREAM_UNAVAILABLE("rtmp.stream_unavailable", "The RTMP stream is not available.", true),
    RTMP_TRACK_LAYOUT_CHANGED("rtmp.track_layout_changed", "The tracks of the RTMP stream changed.", true),
    SEEK_FAILED("player.seek_failed", "The seek failed.", false),
    SESSION_RELEASED("session.released", "The playback session has been released.", false),
    SESSION_STALE("session.stale", "The session id is no longer current.", false),
    SOURCE_MISSING("source.missing", "The media resource was not found.", false),
    STOPPED("player.stopped", "The player is stopped.", false),
    /**
     * network.timeout, network.timed_out and network.timeout_retryable are three distinct codes,
     * all in category network and all retryable.
     */
    TIMED_OUT("network.timed_out", "The operation timed out.", true),
    TIMEOUT_RETRYABLE("network.timeout_retryable", "The operation timed out and may be retried.", true),
    TLS_ERROR("network.tls_error", "The secure connection to the media server failed.", false),
    UNAVAILABLE("platform.unavailable", "The service is not available.", true),
    /**
     * UNKNOWN and INTERNAL share category internal but differ in code: internal.unknown against
     * internal.error.
     */
    UNKNOWN("internal.unknown", "An unknown error occurred.", false),
    UNSUPPORTED("feature.unsupported", "The operation is not supported.", false),
    UNSUPPORTED_API_VERSION("request.unsupported_api_version", "The plugin API version is not supported.", false),
    UNSUPPORTED_CONFIGURATION("request.unsupported_configuration", "The configuration is not supported.", false),
    VALUE_OUT_OF_RANGE("request.value_out_of_range", "A value is out of range.", false);

    /**
     * Every code string in this enum is distinct, so a code identifies exactly one constant.
     */
    public final String code;
    public final String message;
    public final boolean retryable;
    /**
     * Everything before the first dot: drm.license_failed gives drm, and network.timeout_retryable
     * gives network.
     */
    public final String category;

    DecoderError(String code, String message, boolean retryable) {
        this.code = code;
        this.message = message;
        this.retryable = retryable;
        // indexOf finds the first dot, so every code must contain one; with none, it returns -1,
        // substring throws StringIndexOutOfBoundsException and the enum fails to initialise.
        this.category = code.substring(0, code.indexOf('.'));
    }
}
