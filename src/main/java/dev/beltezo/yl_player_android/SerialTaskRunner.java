/*
 * Runs queued tasks on a coroutine scope. enqueue appends a task and asks scheduleDrain to launch
 * a DrainLoop, which happens only when started is true, no drain is scheduled and the queue is
 * non-empty. cancel stops the runner for good and bumps generation, the value each DrainLoop
 * receives at launch.
 */
package dev.beltezo.yl_player_android;

import kotlin.collections.ArrayDeque;
import app.media.bridge.MultiCallback;
import kotlin.jvm.internal.Intrinsics;

public final class SerialTaskRunner {
  public boolean cancelled;
  public boolean started;
  public boolean scheduled;
  public long generation;

  public final ArrayDeque queue;
  public final PlayerCompletionCallback frames;
  public final kotlinx.coroutines.CoroutineScope scope;
  public final MultiCallback dispatcher;

  public SerialTaskRunner(MultiCallback dispatcher, kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher, PlayerCompletionCallback frames) {
    Intrinsics.checkNotNullParameter(coroutineDispatcher, "dispatcher");
    this.dispatcher = dispatcher;
    this.frames = frames;
    // SupervisorJob keeps one failed child from cancelling the scope or its other children.
    this.scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(coroutineDispatcher));
    this.queue = new ArrayDeque();
  }

  public final void enqueue(kotlin.jvm.functions.Function1 task) {
    if (!this.cancelled) {
      this.queue.addLast(task);
      this.scheduleDrain();
    }
  }

  public final void scheduleDrain() {
    // Tasks enqueued before started is set stay queued; a later scheduleDrain call is needed to
    // launch them.
    if (started && !cancelled && !scheduled) {
      if (!this.queue.isEmpty()) {
        this.scheduled = true;
        long currentGeneration = this.generation;
        DrainLoop drain = new DrainLoop(this, currentGeneration, null);
        kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, drain);
      }
    }
  }

  /**
   * Repeat calls do nothing. Afterwards enqueue drops tasks and scheduleDrain launches nothing.
   */
  public final void cancel() {
    if (!this.cancelled) {
      this.cancelled = true;
      this.generation += 1;
      this.queue.clear();
      kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
    }
  }
}
