/*
 * The player operations as enum constants; their order here fixes each ordinal, so reordering
 * changes any value stored or compared by ordinal.
 */
package channel

/**
 * The operations a player takes, reported in its capabilities (CapabilitiesMessage.supportedOperations):
 * one per AndroidPlayerHostApi call.
 */
enum class PlaybackFeature {
    ATTACH,
    ASSESS,
    LOAD,
    PLAY,
    PAUSE,
    SEEK_TO,
    SEEK_TO_LIVE_EDGE,
    SET_PLAYBACK_SPEED,
    SELECT_AUDIO_TRACK,
    SELECT_VIDEO_TRACK,
    SET_VIDEO_CONSTRAINTS,
    SET_LIVE_PLAYBACK_MODE,
    SET_VOLUME,
    STOP,
    DISPOSE,
}
