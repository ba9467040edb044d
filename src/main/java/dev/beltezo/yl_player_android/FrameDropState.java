/*
 * Wraps one DefaultAudioSink with mutable bookkeeping fields that callers set and read directly.
 */
package dev.beltezo.yl_player_android;

/**
 * The audio sink YlRenderersFactory builds while a format sink is set: the default sink, plus the
 * state TimedFrameDropRenderer decides by which decode-only audio to still play. frameLimit (null
 * when none) bounds it; sampleRate and bytesPerFrame describe the PCM output; originUs is the time
 * of frame 0 and frameOffset the frames already taken off it; startUs is the last reset position
 * and pending the buffer held since then.
 */
public final class FrameDropState implements androidx.media3.exoplayer.audio.AudioSink {
    public final androidx.media3.exoplayer.audio.DefaultAudioSink sink;
    public FrameLimit frameLimit;
    public int sampleRate;
    public int bytesPerFrame;
    public long startUs;
    public long originUs;
    public long frameOffset;
    public Object pending;

    public FrameDropState(androidx.media3.exoplayer.audio.DefaultAudioSink sink) {
        // Only the wrapped sink is fixed here; every other field starts at zero or null until a
        // caller sets it, so there is no frameLimit bound at first.
        this.sink = sink;
    }
}
