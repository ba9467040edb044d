package dev.beltezo.yl_player_android;

public final class ActiveCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object resultValue;

    public ActiveCheck(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        ActiveCheck activeCheck = new ActiveCheck(2, continuation);
        activeCheck.resultValue = obj;
        return activeCheck;
    }

    /**
     * True when the pair's first element is true or its second is non-null. A null first element
     * fails on unboxing.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.Pair pair = (kotlin.Pair) this.resultValue;
        kotlin.ResultKt.throwOnFailure(obj);
        return Boolean.valueOf((Boolean) pair.getFirst() || pair.getSecond() != null);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlin.Pair pair = (kotlin.Pair) obj;
        return ((ActiveCheck) create(pair, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
