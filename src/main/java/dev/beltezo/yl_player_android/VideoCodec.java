/*
 * Holds a single constant that is StreamCodec.H264 itself, reachable through either type.
 */
package dev.beltezo.yl_player_android;

/**
 * The name NativeStreamInfo and VideoDecoder use for StreamCodec: StreamCodec implements it, and
 * its constants are StreamCodec's own.
 */
public interface VideoCodec {
    StreamCodec H264 = StreamCodec.H264;
}
