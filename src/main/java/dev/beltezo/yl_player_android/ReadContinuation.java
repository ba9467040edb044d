/*
 * Saved state of a suspended FfmpegPlayer.dispatchPacket call. On resumption it stores the result,
 * sets the label's sign bit so the call reuses this object, and re-enters dispatchPacket.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadContinuation extends ContinuationImpl {
    public NativePacket packet;
    public Object result;
    public int label;
    public final FfmpegPlayer owner;

    public ReadContinuation(FfmpegPlayer owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return FfmpegPlayer.dispatchPacket(this.owner, null, 0L, this);
    }
}
