package dev.beltezo.yl_player_android;

public final class IsNotEmptyFunction extends t5.i_2 implements s5.l_2 {

    public static final IsNotEmptyFunction IS_NOT_EMPTY = new IsNotEmptyFunction(1, C5.j_2.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);

    public IsNotEmptyFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object b(Object p0) {
        // The cast accepts only a String, not other CharSequence types.
        String text = (String) p0;
        t5.k_2.e("p0", text);
        // An empty string gives false; the result is returned boxed.
        return text.length() > 0;
    }
}
