/*
 * A one-argument suspend lambda whose body only passes its resumption result to
 * ResultKt.throwOnFailure, rethrowing a failure and otherwise finishing with Unit.
 */
package dev.beltezo.yl_player_android;

/**
 * invoke creates a new instance with the same variant and runs it at once. invokeSuspend returns
 * Unit after passing its argument to ResultKt.throwOnFailure, for either variant.
 */
public final class ScopedLaunch extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function1<Object, Object> {
    /**
     * 0 selects the first branch; any other value takes the default branch, and invoke then builds
     * the new instance with 1, not the original value.
     */
    public final int variant;

    public ScopedLaunch(int arity, kotlin.coroutines.Continuation continuation, int variant) {
        super(arity, continuation);
        this.variant = variant;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                kotlin.ResultKt.throwOnFailure(result);
                return unit;
            default:
                kotlin.ResultKt.throwOnFailure(result);
                return unit;
        }
    }

    @Override
    public final Object invoke(Object completion) {
        int variant = this.variant;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) completion;
        switch (variant) {
            case 0:
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // Built with arity 1 and the caller's completion; its body runs on the calling
                // thread, so invoke returns Unit at once and never suspends.
                ScopedLaunch scopedLaunch = new ScopedLaunch(1, continuation, 0);
                scopedLaunch.invokeSuspend(unit);
                return unit;
            default:
                kotlin.Unit unit2 = kotlin.Unit.INSTANCE;
                ScopedLaunch scopedLaunch2 = new ScopedLaunch(1, continuation, 1);
                scopedLaunch2.invokeSuspend(unit2);
                return unit2;
        }
    }
}
