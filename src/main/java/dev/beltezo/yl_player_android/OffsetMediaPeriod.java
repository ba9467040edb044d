/*
 * Wraps a media period so that its positions appear offsetUs later. Positions passed into prepare,
 * selectTracks, discardBuffer and seekToUs are shifted back by the offset and clamped at zero
 * before they reach the wrapped period. Positions the wrapped period reports, such as buffered and
 * next load positions, are passed up unchanged, and so is the position given to reevaluateBuffer.
 */
package dev.beltezo.yl_player_android;

public final class OffsetMediaPeriod implements androidx.media3.exoplayer.source.MediaPeriod {
    public final androidx.media3.exoplayer.source.MediaPeriod delegate;

    public final long offsetUs;

    public OffsetMediaPeriod(androidx.media3.exoplayer.source.MediaPeriod periodIn, long offsetUs) {
        this.delegate = periodIn;
        this.offsetUs = offsetUs;
    }

    @Override
    public final void maybeThrowPrepareError() {
        this.delegate.maybeThrowPrepareError();
    }

    @Override
    public final boolean isLoading() {
        return this.delegate.isLoading();
    }

    @Override
    public final androidx.media3.exoplayer.source.TrackGroupArray getTrackGroups() {
        return this.delegate.getTrackGroups();
    }

    @Override
    public final void prepare(androidx.media3.exoplayer.source.MediaPeriod.Callback callback, long positionUs) {
        // The callback is wrapped together with this period before it is handed to the delegate.
        sources.OffsetPeriodCallback periodCallback = new sources.OffsetPeriodCallback(callback, this, 28, false);
        // Example: with offsetUs 5000000, position 8000000 reaches the delegate as 3000000, and
        // position 3000000 reaches it as 0.
        long shiftedUs = positionUs - this.offsetUs;
        if (shiftedUs < 0) {
            shiftedUs = 0;
        }
        this.delegate.prepare(periodCallback, shiftedUs);
    }

    @Override
    public final long selectTracks(androidx.media3.exoplayer.trackselection.ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, androidx.media3.exoplayer.source.SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        long shiftedUs = positionUs - this.offsetUs;
        if (shiftedUs < 0L) {
            shiftedUs = 0;
        }
        this.delegate.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, shiftedUs);

        // Returns the caller's position rather than the delegate's result, so any position the
        // delegate chose is dropped.
        return positionUs;
    }

    @Override
    public final void discardBuffer(long positionUs, boolean toKeyframe) {
        // Shifted back and clamped like prepare, selectTracks and seekToUs.
        long shiftedUs = positionUs - this.offsetUs;
        this.delegate.discardBuffer(shiftedUs < 0L ? 0L : shiftedUs, toKeyframe);
    }

    @Override
    public final boolean continueLoading(androidx.media3.exoplayer.LoadingInfo loadingInfo) {
        return this.delegate.continueLoading(loadingInfo);
    }

    @Override
    public final long readDiscontinuity() {
        this.delegate.readDiscontinuity();
        // The delegate still runs, but this always returns C.TIME_UNSET.
        return androidx.media3.common.C.TIME_UNSET;
    }

    @Override
    public final long getBufferedPositionUs() {
        return this.delegate.getBufferedPositionUs();
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        this.delegate.reevaluateBuffer(positionUs);
    }

    @Override
    public final long getNextLoadPositionUs() {
        return this.delegate.getNextLoadPositionUs();
    }

    @Override
    public final long seekToUs(long positionUs) {
        long shiftedUs = positionUs - this.offsetUs;
        this.delegate.seekToUs(shiftedUs < 0L ? 0L : shiftedUs);
        // Likewise returns the requested position and ignores what the delegate seeked to.
        return positionUs;
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, androidx.media3.exoplayer.SeekParameters seekParameters) {
        // Never consults the delegate or the seek parameters, so seek positions are never
        // adjusted, for example to a keyframe.
        return positionUs;
    }
}
