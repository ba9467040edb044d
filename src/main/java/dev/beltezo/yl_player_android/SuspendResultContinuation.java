/*
 * Continuation frame for PlayerBridge.initialize: when resumed, it stores the result, marks itself
 * as resumed through the label bit and calls initialize again with itself to continue.
 */
package dev.beltezo.yl_player_android;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResultContinuation extends ContinuationImpl {
    public Object result;

    public final PlayerBridge bridge;
    public int label;

    public SuspendResultContinuation(PlayerBridge bridge, ContinuationImpl continuation) {
        super(continuation);
        this.bridge = bridge;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flags the frame as resumed before re-entering the suspending call
        this.label |= Integer.MIN_VALUE;
        return this.bridge.initialize(this);
    }
}
