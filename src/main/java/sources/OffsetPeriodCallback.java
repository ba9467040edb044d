/*
 * Forwards a media period's callbacks to an outer callback, substituting the stored period for
 * whichever period reported.
 */
package sources;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Callback wrapper; kind 28 reports an offset period's events to the outer callback as coming
 * from the offset period itself.
 */
public final class OffsetPeriodCallback implements MediaPeriod.Callback {
    public final MediaPeriod.Callback callback;
    public final MediaPeriod period;
    public final int kind;
    public final boolean flag;

    public OffsetPeriodCallback(MediaPeriod.Callback callback, MediaPeriod period, int kind, boolean flag) {
        this.callback = callback;
        this.period = period;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void onPrepared(MediaPeriod mediaPeriod) {
        // The reporting period is ignored and the stored one passed on, here and in
        // onContinueLoadingRequested, so the outer callback only ever hears about the stored
        // period.
        this.callback.onPrepared(this.period);
    }

    @Override
    public final void onContinueLoadingRequested(MediaPeriod source) {
        this.callback.onContinueLoadingRequested(this.period);
    }
}
