/*
 * A two-argument suspend lambda that tests a kotlin.Pair: it yields true when the first element, a
 * Boolean, is true or when the second element is non-null, and false otherwise.
 */
package dev.beltezo.yl_player_android;

public final class ActiveCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object resultValue;

    public ActiveCheck(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        ActiveCheck activeCheck = new ActiveCheck(2, continuation);
        // invokeSuspend reads the pair back from resultValue, so invoke has to go through create;
        // a null first element would fail when it is unboxed.
        activeCheck.resultValue = value;
        return activeCheck;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.Pair pair = (kotlin.Pair) this.resultValue;
        kotlin.ResultKt.throwOnFailure(result);
        return Boolean.valueOf((Boolean) pair.getFirst() || pair.getSecond() != null);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        kotlin.Pair pair = (kotlin.Pair) value;
        return ((ActiveCheck) create(pair, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
