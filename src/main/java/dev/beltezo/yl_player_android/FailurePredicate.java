package dev.beltezo.yl_player_android;

public final class FailurePredicate implements kotlin.jvm.functions.Function1 {
    public static final FailurePredicate IS_FAILURE = new FailurePredicate(0);
    public static final FailurePredicate IS_FAILURE_ALT = new FailurePredicate(1);
    public final int mode;

    public FailurePredicate(int mode) {
        this.mode = mode;
    }

    /**
     * Both modes apply the same test. The result is true only for a RtmpException, and null
     * gives false.
     */
    @Override
    public final Object invoke(Object value) {
        switch(this.mode) {
            case 0:
                return Boolean.valueOf(value instanceof RtmpException);
            default:
                return Boolean.valueOf(value instanceof RtmpException);
        }
    }
}
