// Stand-in for androidx.media3.common.util.Util (Media3); only the members this project calls.
package androidx.media3.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Util {
    private Util() {
    }

    /** value * multiplier / divisor, rounded as asked. */
    public static long scaleLargeValue(long value, long multiplier, long divisor, RoundingMode roundingMode) {
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, roundingMode).longValue();
    }

    /** Microseconds to milliseconds; C.TIME_UNSET and C.TIME_END_OF_SOURCE stay as they are. */
    public static long usToMs(long timeUs) {
        return timeUs == Long.MIN_VALUE + 1 || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Now as wall-clock ms, from the elapsed-realtime offset when known. */
    public static long getNowUnixTimeMs(long elapsedRealtimeEpochOffsetMs) {
        return elapsedRealtimeEpochOffsetMs == Long.MIN_VALUE + 1 ? System.currentTimeMillis()
                : android.os.SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }
}
