/*
 * Drives a plugin test from Dart's side. send encodes the arguments as one Pigeon list with the
 * app's codec and posts it on the channel, and its reply callback fills one-element arrays.
 * Because the reply only comes once the paused Robolectric main looper runs, send then calls
 * runUntil until the reply flag is set or the timeout passes.
 */
package dev.beltezo.yl_player_android;

import static org.junit.Assert.assertTrue;

import app.channel.AndroidMessageCodec;
import io.flutter.plugin.common.BinaryMessenger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Dart's side in the plugin's tests: a Pigeon message sent as Dart sends it, and the app run meanwhile. */
final class DartSide {
  private DartSide() {}

  /** The decoded reply to one message (a result list or a Pigeon error), once the app has answered. */
  static Object send(BinaryMessenger messenger, long timeoutMs, String channel, Object... arguments) {
    // One-element arrays let the reply lambda store results this method reads afterwards, since a
    // lambda may only capture effectively final locals.
    Object[] reply = new Object[1];
    boolean[] replied = new boolean[1];
    messenger.send(channel, AndroidMessageCodec.INSTANCE.encodeMessage(new ArrayList<>(Arrays.asList(arguments))), bytes -> {
      reply[0] = AndroidMessageCodec.INSTANCE.decodeMessage(bytes);
      replied[0] = true;
    });
    runUntil(() -> replied[0], timeoutMs);
    // A timeout leaves replied false, so the test fails here instead of going on with a null
    // reply.
    assertTrue("no reply on " + channel, replied[0]);
    return reply[0];
  }

  /** Runs the main looper, its clock moving with the real one, until done holds (timeoutMs at most). */
  static void runUntil(BooleanSupplier done, long timeoutMs) {
    long deadline = System.currentTimeMillis() + timeoutMs;
    // One idle before the loop runs what is already due, so a condition that holds at once returns
    // without sleeping.
    ShadowLooper.idleMainLooper();
    while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      // The looper clock moves by the same 10 ms the thread slept, so delayed posts such as retry
      // timers fire at about real time.
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
  }
}
