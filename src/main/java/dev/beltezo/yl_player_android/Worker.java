/*
 * Bundles a HandlerThread, its Handler and a coroutine HandlerDispatcher, with value equality,
 * hashing and text over all three.
 */
package dev.beltezo.yl_player_android;

import android.os.Handler;
import android.os.HandlerThread;

public final class Worker {
  public final HandlerThread thread;
  public final Handler handler;
  public final kotlinx.coroutines.android.HandlerDispatcher dispatcher;

  public Worker(HandlerThread thread, Handler handler, kotlinx.coroutines.android.HandlerDispatcher dispatcher) {
    this.thread = thread;
    this.handler = handler;
    this.dispatcher = dispatcher;
  }

  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Worker)) {
      return false;
    }
    Worker other = (Worker) obj;
    // Each part is compared with its own equals, so the result depends on how HandlerThread,
    // Handler and the dispatcher define equality.
    return this.thread.equals(other.thread)
        && this.handler.equals(other.handler)
        && this.dispatcher.equals(other.dispatcher);
  }

  public final int hashCode() {
    // The parts are folded in the order thread, handler, dispatcher: 31·(31·thread + handler) +
    // dispatcher.
    return this.dispatcher.hashCode() + ((this.handler.hashCode() + (this.thread.hashCode() * 31)) * 31);
  }

  public final String toString() {
    return "Worker(thread=" + this.thread + ", handler=" + this.handler + ", dispatcher=" + this.dispatcher + ")";
  }
}
