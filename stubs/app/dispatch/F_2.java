// Stand-in for media3's Util (an R8 name), called by the foreign app.dispatch.TimestampUnwrapper and by ExoPlayerSession; only the members called there.
package app.dispatch;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class F_2 {
    public static String a;

    /** Util.scaleLargeValue: value * multiplier / divisor, rounded as asked. */
    public static long X(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, roundingMode).longValue();
    }

    /** Util.usToMs. */
    public static long b0(long timeUs) {
        return timeUs == Long.MIN_VALUE + 1 || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Util.getNowUnixTimeMs: now as wall-clock ms, from the elapsed-realtime offset when known. */
    public static long B(long elapsedRealtimeEpochOffsetMs) {
        return elapsedRealtimeEpochOffsetMs == Long.MIN_VALUE + 1 ? System.currentTimeMillis()
                : android.os.SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }
}
