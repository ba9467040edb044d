package app.support;

/** The name RTMP's connect step (app.stream.TaskRunner kind 9) bounds its connect timeout by. */
public final class BackoffUtils {
    private BackoffUtils() {
    }

    /** value within [min, max] (Kotlin's coerceIn). */
    public static long clamp(long value, long min, long max) {
        return kotlin.ranges.RangesKt.coerceIn(value, min, max);
    }
}
