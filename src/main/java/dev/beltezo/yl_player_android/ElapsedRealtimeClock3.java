package dev.beltezo.yl_player_android;

import android.os.SystemClock;

public final class ElapsedRealtimeClock3 extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {

    /**
     * Reference to SystemClock.elapsedRealtime: milliseconds since boot, counting deep sleep and
     * unaffected by wall-clock changes.
     */
    public static final ElapsedRealtimeClock3 INSTANCE =
            new ElapsedRealtimeClock3(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    @Override
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }

    public ElapsedRealtimeClock3(final int arity, final Class owner, final String name, final String signature, final int flags) {
        super(arity, owner, name, signature, flags);
    }
}
