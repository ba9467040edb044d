// Stand-in for androidx.media3.common.C (Media3); only what this project and the stand-in use.
package androidx.media3.common;

public final class C {
  public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;
  public static final int INDEX_UNSET = -1;
  public static final int LENGTH_UNSET = -1;
  public static final int RESULT_END_OF_INPUT = -1;
  public static final int RESULT_CONTINUE = 0;
  public static final int BUFFER_FLAG_KEY_FRAME = 1;
  public static final int TRACK_TYPE_AUDIO = 1;
  public static final int TRACK_TYPE_VIDEO = 2;
  public static final int TRACK_TYPE_TEXT = 3;
  public static final int TRACK_TYPE_UNKNOWN = -1;
  public static final int FORMAT_HANDLED = 4;

  private C() {}

  /**
   * Media3 also passes TIME_END_OF_SOURCE through unchanged; this stub divides or multiplies it
   * like any time.
   */
  public static long usToMs(long timeUs) {
    return timeUs == TIME_UNSET ? TIME_UNSET : timeUs / 1000;
  }

  public static long msToUs(long timeMs) {
    return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
  }
}
