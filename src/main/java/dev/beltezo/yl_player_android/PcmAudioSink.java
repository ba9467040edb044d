/*
 * Adds nothing to AudioSink: the constructor passes the stream reader and stream info straight to
 * the superclass, and the class stays open to subclassing.
 */
package dev.beltezo.yl_player_android;

/**
 * The name FfmpegPlayer and its coroutine bodies (PlayerSourceLoader, AudioTrackSetup, PlayCoroutine,
 * PauseCoroutine, SetVolumeAction, ...) give the player's {@link AudioSink}.
 */
public class PcmAudioSink extends AudioSink {
    public PcmAudioSink(FfmpegStreamReader source, NativeStreamInfo stream) {
        super(source, stream);
    }
}
