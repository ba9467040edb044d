package dev.beltezo.yl_player_android;

public final class ActiveCheck extends k5.h implements s5.p_2 {
    public Object resultValue;

    public ActiveCheck(int arity, i5.c_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final i5.c_2 j(i5.c_2 continuation, Object obj) {
        ActiveCheck activeCheck = new ActiveCheck(2, continuation);
        activeCheck.resultValue = obj;
        return activeCheck;
    }

    /**
     * True when the pair's first element is true or its second is non-null. A null first element
     * fails on unboxing.
     */
    @Override
    public final Object l(Object obj) {
        e5.e_2 pair = (e5.e_2) this.resultValue;
        e6.l_2.Y(obj);
        return Boolean.valueOf((Boolean) pair.y || pair.z != null);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        e5.e_2 pair = (e5.e_2) obj;
        return ((ActiveCheck) j((i5.c_2) obj2, pair)).l(e5.l_2.a);
    }
}
