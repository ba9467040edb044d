package dev.beltezo.yl_player_android;

import f5.ArrayDeque;
import U5.MultiCallback;
import t5.Intrinsics;

public final class SerialTaskRunner {
  public boolean cancelled;
  public boolean started;
  public boolean scheduled;
  public long generation;

  public final ArrayDeque queue;
  public final FrameSink frames;
  public final J5.c_2 scope;
  public final MultiCallback dispatcher;

  public SerialTaskRunner(MultiCallback dispatcher, E5.x coroutineDispatcher, FrameSink frames) {
    Intrinsics.e("dispatcher", coroutineDispatcher);
    this.dispatcher = dispatcher;
    this.frames = frames;
    this.scope = E5.C_2.a(r2.f.P(new E5.t0_2(), coroutineDispatcher));
    this.queue = new ArrayDeque();
  }

  public final void enqueue(s5.l_2 task) {
    // Tasks enqueued after cancel are dropped.
    if (!this.cancelled) {
      this.queue.addLast(task);
      this.scheduleDrain();
    }
  }

  public final void scheduleDrain() {
    // Nothing runs before start; the scheduled flag allows at most one pending drain at a time.
    if (started && !cancelled && !scheduled) {
      if (!this.queue.isEmpty()) {
        this.scheduled = true;
        long currentGeneration = this.generation;
        DrainLoop drain = new DrainLoop(this, currentGeneration, null);
        E5.C_2.o(scope, drain);
      }
    }
  }

  public final void cancel() {
    if (!this.cancelled) {
      this.cancelled = true;
      // Cancel is one-way. The new generation differs from the value handed to any drain already
      // scheduled.
      this.generation += 1;
      this.queue.clear();
      E5.C_2.d(scope);
    }
  }
}
