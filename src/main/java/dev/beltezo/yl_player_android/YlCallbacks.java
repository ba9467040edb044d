/*
 * Implements Media3's AudioTrackBufferSizeProvider and stores one int, fixed at construction, that
 * selects which callback behaviour an instance stands for.
 */
package dev.beltezo.yl_player_android;

/**
 * The plugin's callbacks to Media3, kept in one class; kind picks the callback. Kind 6
 * is the AudioTrack buffer size provider of YlRenderersFactory's custom audio sink; the stand-in
 * Media3 does not ask it for sizes.
 */
public final class YlCallbacks implements androidx.media3.exoplayer.audio.DefaultAudioSink.AudioTrackBufferSizeProvider {
    public final int kind;

    public YlCallbacks(int kind) {
        this.kind = kind;
    }
}
