/*
 * Turns the time where frame dropping ends, in microseconds, into a frame index for a given sample
 * rate.
 */
package dev.beltezo.yl_player_android;

/** Where frame dropping ends: a time in microseconds, as a frame index at a sample rate. */
public final class FrameLimit {
    public final long endUs;

    public FrameLimit(long endUs) {
        this.endUs = endUs;
    }

    /** The first frame at or after endUs. */
    public final long endFrame(int sampleRate) {
        // endUs is treated as a fraction over one million microseconds and scaled to sampleRate;
        // for example, 1,000,000 µs at 48000 Hz gives frame 48000.
        return playback.PlaybackHelpers.exactTime(endUs, 1000000L).toLongRounded(sampleRate, true);
    }
}
