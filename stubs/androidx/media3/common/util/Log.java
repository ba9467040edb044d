// Stand-in for androidx.media3.common.util.Log (Media3); only what this project calls.
package androidx.media3.common.util;

public final class Log {
  private Log() {}

  /**
   * Forwards straight to android.util.Log, with none of Media3's log-level filtering.
   */
  public static void e(String tag, String message, Throwable throwable) {
    android.util.Log.e(tag, message, throwable);
  }
}
