/*
 * Coroutine body that runs a given task and returns its result, after checking that it is running
 * on the worker's handler thread. invoke builds a fresh instance bound to the given continuation
 * through create and runs it at once. create carries over only the owner and the task.
 */
package dev.beltezo.yl_player_android;

import android.os.Looper;

public final class LooperCheckedTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Worker owner;
    public final kotlin.jvm.functions.Function0 task;

    public LooperCheckedTask(Worker owner, kotlin.jvm.functions.Function0 task, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        LooperCheckedTask created = (LooperCheckedTask) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
        return created.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new LooperCheckedTask(this.owner, this.task, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the coroutine was resumed with one, before the thread check or
        // the task can run.
        kotlin.ResultKt.throwOnFailure(result);
        // The task must run on the worker's handler thread.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), this.owner.handler.getLooper())) {
            throw new IllegalStateException("Check failed.");
        }
        return this.task.invoke();
    }
}
