package dev.beltezo.yl_player_android;

/**
 * b creates a new instance with the same variant and runs it at once. l returns Unit after passing
 * its argument to e6.l_2.Y, for either variant.
 */
public final class ScopedLaunch extends k5.h implements s5.l_2 {
    public final int resultValue;

    public ScopedLaunch(int arity, i5.c_2 continuation, int variant) {
        super(arity, continuation);
        this.resultValue = variant;
    }

    @Override
    public final Object l(Object obj) {
        e5.l_2 unit = e5.l_2.a;
        switch (this.resultValue) {
            case 0:
                e6.l_2.Y(obj);
                return unit;
            default:
                e6.l_2.Y(obj);
                return unit;
        }
    }

    @Override
    public final Object b(Object obj) {
        int variant = this.resultValue;
        i5.c_2 continuation = (i5.c_2) obj;
        switch (variant) {
            case 0:
                e5.l_2 unit = e5.l_2.a;
                ScopedLaunch scopedLaunch = new ScopedLaunch(1, continuation, 0);
                scopedLaunch.l(unit);
                return unit;
            default:
                e5.l_2 unit2 = e5.l_2.a;
                ScopedLaunch scopedLaunch2 = new ScopedLaunch(1, continuation, 1);
                scopedLaunch2.l(unit2);
                return unit2;
        }
    }
}
