/*
 * Holds a host-name resolver function that wraps InetAddress.getAllByName, along with a shared
 * two-thread pool.
 */
package dev.beltezo.yl_player_android;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DnsLookup {
  /**
   * With a SynchronousQueue and AbortPolicy, a task submitted while both threads are busy is
   * rejected at once with RejectedExecutionException instead of waiting in a queue.
   */
  public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0L,
      TimeUnit.MILLISECONDS, new SynchronousQueue(),
      new NamedDaemonThreadFactory(1), new ThreadPoolExecutor.AbortPolicy());
  public final kotlin.jvm.functions.Function1 resolver;

  public DnsLookup() {
    this.resolver = DnsResolver.INSTANCE;
  }
}
