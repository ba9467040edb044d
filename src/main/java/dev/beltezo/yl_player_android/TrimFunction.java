package dev.beltezo.yl_player_android;

public final class TrimFunction extends t5.i_2 implements s5.l_2 {

    /**
     * Single shared instance that wraps trim as a one-argument function.
     */
    public static final TrimFunction TRIM = new TrimFunction(1, C5.j_2.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object b(Object p0) {
        // Any argument that is not a String throws ClassCastException.
        String text = (String) p0;
        t5.k_2.e("p0", text);
        return C5.j_2.Z0(text).toString();
    }
}
