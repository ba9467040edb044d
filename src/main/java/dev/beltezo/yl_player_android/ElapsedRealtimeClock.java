package dev.beltezo.yl_player_android;

import android.os.SystemClock;

//A monotonic millisecond clock; elapsedRealtime does not jump when the wall clock is adjusted.
public final class ElapsedRealtimeClock extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0
{
    /**
     * One shared instance. Callers get the value as a boxed Long from a().
     */
    public static final ElapsedRealtimeClock CLOCK = new ElapsedRealtimeClock(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    public final Object invoke() {
        // This includes time spent in deep sleep.
        return SystemClock.elapsedRealtime();
    }

    public ElapsedRealtimeClock(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
