package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
    public NativePacket L$0;
    public Object result;
    public int label;
    public final FfmpegPlayer this$0;

    public ReadContinuation(FfmpegPlayer ffmpegPlayer, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = ffmpegPlayer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resume, so dispatchPacket continues from label
        // using the state held here.
        this.label |= 0x80000000;
        return FfmpegPlayer.dispatchPacket(this.this$0, null, 0L, this);
    }
}
