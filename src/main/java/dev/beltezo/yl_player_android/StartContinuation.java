package dev.beltezo.yl_player_android;

import app.playback.PlaybackPosition;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public PlaybackPosition L$0;
    public Object result;
    public int label;
    public final FfmpegPlayer this$0;

    public StartContinuation(FfmpegPlayer ffmpegPlayer, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = ffmpegPlayer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resume, so pumpFrame continues from the saved
        // label. Its state is read from this continuation.
        this.label |= 0x80000000;
        return FfmpegPlayer.pumpFrame(this.this$0, null, 0L, this);
    }
}
