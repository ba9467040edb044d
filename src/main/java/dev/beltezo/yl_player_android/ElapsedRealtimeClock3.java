package dev.beltezo.yl_player_android;

import android.os.SystemClock;

public final class ElapsedRealtimeClock3 extends t5.i_2 implements s5.a_2 {

    /**
     * Reference to SystemClock.elapsedRealtime: milliseconds since boot, counting deep sleep and
     * unaffected by wall-clock changes.
     */
    public static final ElapsedRealtimeClock3 INSTANCE =
            new ElapsedRealtimeClock3(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    @Override
    public final Object a() {
        return SystemClock.elapsedRealtime();
    }

    public ElapsedRealtimeClock3(final int arity, final Class owner, final String name, final String signature, final int flags) {
        super(arity, owner, name, signature, flags);
    }
}
