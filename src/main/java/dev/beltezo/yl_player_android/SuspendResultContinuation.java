package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption frame for PlayerBridge.initialize; initialize reads result and label from it.
 */
public final class SuspendResultContinuation extends ContinuationImpl {
    public Object result;

    public final PlayerBridge bridge;
    public int label;

    public SuspendResultContinuation(PlayerBridge playerBridge, ContinuationImpl continuation) {
        super(continuation);
        this.bridge = playerBridge;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Kept so initialize can read the value it was resumed with.
        this.result = obj;
        // flags the frame as resumed before re-entering the suspending call
        this.label |= Integer.MIN_VALUE;
        return this.bridge.initialize(this);
    }
}
