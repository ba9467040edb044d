package dev.beltezo.yl_player_android;

import android.os.Looper;

public final class LooperCheckedTask extends k5.h implements s5.p_2 {
    public final Worker owner;
    public final s5.a_2 task;

    public LooperCheckedTask(Worker worker, s5.a_2 task, i5.c_2 completion) {
        super(2, completion);
        this.owner = worker;
        this.task = task;
    }

    @Override
    public final Object f(Object coroutineScope, Object continuation) {
        // Every call builds a fresh instance bound to the given continuation instead of reusing
        // this one.
        LooperCheckedTask created = (LooperCheckedTask) j((i5.c_2) continuation, coroutineScope);
        return created.l(e5.l_2.a);
    }

    @Override
    public final i5.c_2 j(i5.c_2 completion, Object value) {
        return new LooperCheckedTask(this.owner, this.task, completion);
    }

    @Override
    public final Object l(Object obj) {
        e6.l_2.Y(obj);
        // The task must run on the worker's handler thread.
        if (!t5.k_2.a(Looper.myLooper(), this.owner.handler.getLooper())) {
            // A call from another thread fails here before the task runs at all.
            throw new IllegalStateException("Check failed.");
        }
        return this.task.a();
    }
}
