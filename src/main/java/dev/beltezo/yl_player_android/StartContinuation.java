/*
 * Saved state of a suspended FfmpegPlayer.pumpFrame call, including its PlaybackPosition. On
 * resumption it stores the result, sets the label's sign bit so the call reuses this object, and
 * re-enters pumpFrame.
 */
package dev.beltezo.yl_player_android;

import app.playback.PlaybackPosition;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public PlaybackPosition position;
    public Object result;
    public int label;
    public final FfmpegPlayer owner;

    public StartContinuation(FfmpegPlayer owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return FfmpegPlayer.pumpFrame(this.owner, null, 0L, this);
    }
}
