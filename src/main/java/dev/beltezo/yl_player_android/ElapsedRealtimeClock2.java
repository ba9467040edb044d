package dev.beltezo.yl_player_android;

import android.os.SystemClock;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to {@link SystemClock#elapsedRealtime()}. */
public final class ElapsedRealtimeClock2 extends FunctionReferenceImpl implements Function0 {

  /**
   * Shared instance; the reference takes no arguments, hence arity 0.
   */
  public static final ElapsedRealtimeClock2 CLOCK = new ElapsedRealtimeClock2(
      0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

  public ElapsedRealtimeClock2(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }

  @Override
  public final Object invoke() {
    // elapsedRealtime counts from boot and includes deep sleep, so setting the wall clock does not
    // move it.
    return SystemClock.elapsedRealtime();
  }
}
