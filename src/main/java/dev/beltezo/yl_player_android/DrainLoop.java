/*
 * Runs a SerialTaskRunner's queue as one coroutine. invoke starts the loop and reports itself
 * suspended. Each task runs with a Step as its completion, and the loop continues either inline or
 * from that Step. The generation captured at launch ties this loop to one drain of the runner,
 * whose cancelled, generation, queue and scheduled fields it reads.
 */
package dev.beltezo.yl_player_android;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * The coroutine SerialTaskRunner.scheduleDrain launches: runs the queued tasks (suspend blocks such
 * as FlutterApiCalls) one at a time, in queue order, each after the previous one has finished. It
 * stops when the queue is empty, or at once when the runner is cancelled or its generation moves
 * on. A task that fails does not stop the ones after it.
 */
public final class DrainLoop implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SerialTaskRunner runner;
    /**
     * The runner's generation when this loop was launched; once the two differ, the loop stops and
     * leaves scheduled alone.
     */
    public final long generation;

    // The continuation argument is the unused slot of the suspend block's constructor.
    public DrainLoop(SerialTaskRunner runner, long generation, Continuation<?> continuation) {
        this.runner = runner;
        this.generation = generation;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        drain(completion);
        // The result always arrives through completion, which drain resumes when the queue ends,
        // even if every task finished inline.
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    // Starts tasks until one suspends; its completion continues the loop. Tasks that finish at once
    // are looped over here rather than nested, so a long queue does not deepen the stack.
    private void drain(Continuation<? super Unit> completion) {
        while (true) {
            // After a cancel, or once a newer generation exists, the loop takes nothing more, and
            // any tasks still queued stay in the queue.
            Object task = runner.cancelled || runner.generation != generation ? null : runner.queue.removeFirstOrNull();
            if (task == null) {
                // Only the current loop clears scheduled, so a stale loop does not reset the flag
                // of the drain that replaced it.
                if (runner.generation == generation) {
                    runner.scheduled = false;
                }
                completion.resumeWith(Unit.INSTANCE);
                return;
            }
            Step step = new Step(completion);
            ContinuationKt.startCoroutine((Function1<Continuation<Object>, Object>) task, step);
            // A task that suspended will call drain from its Step when it ends; returning here
            // keeps two tasks from running at once.
            if (!step.leaveStart()) {
                return;
            }
        }
    }

    // Completion of one task.
    private final class Step implements Continuation<Object> {
        private final Continuation<? super Unit> completion;
        private boolean starting = true;
        private boolean finishedWhileStarting;

        Step(Continuation<? super Unit> completion) {
            this.completion = completion;
        }

        @Override
        public CoroutineContext getContext() {
            return completion.getContext();
        }

        @Override
        public void resumeWith(Object result) {
            // The task's result, or its failure, is not used.
            synchronized (this) {
                // The lock settles the race with leaveStart: a finish during startCoroutine is
                // left to the loop, and a later finish resumes the loop here, never both.
                if (starting) {
                    finishedWhileStarting = true;
                    return;
                }
            }
            drain(completion);
        }

        // True when the task already finished, so the loop goes on in drain.
        synchronized boolean leaveStart() {
            starting = false;
            return finishedWhileStarting;
        }
    }
}
