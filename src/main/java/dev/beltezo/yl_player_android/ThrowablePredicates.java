/*
 * Two shared function objects that each test a single throwable. They look only at the object
 * given, not at its causes, so a caller walking a chain applies them link by link. Both answer
 * false for null.
 */
package dev.beltezo.yl_player_android;

/** Predicates over a cause chain: RTMP failures (RtmpException), and those that can be retried. */
public final class ThrowablePredicates {
    public static final kotlin.jvm.functions.Function1 RTMP_ANY = new kotlin.jvm.functions.Function1() {
        @Override
        public Object invoke(Object cause) {
            return cause instanceof RtmpException;
        }
    };

    public static final kotlin.jvm.functions.Function1 RTMP_RECOVERABLE = new kotlin.jvm.functions.Function1() {
        @Override
        public Object invoke(Object cause) {
            return cause instanceof RtmpException && ((RtmpException) cause).recoverable;
        }
    };

    private ThrowablePredicates() {
    }
}
