package app.activity;

import t5.l_2;

public final class RandomRequestCodeSupplier extends l_2 implements s5.a_2 {
    public static final RandomRequestCodeSupplier DEFAULT =
            new RandomRequestCodeSupplier(0);

    /**
     * The bound is 2^31 - 65536, so adding 65536 never exceeds Integer.MAX_VALUE.
     */
    @Override
    public final Object a() {
        // Random code from 65536 up to Integer.MAX_VALUE.
        return x5.d.z.a().nextInt(2147418112) + 65536;
    }

    public RandomRequestCodeSupplier(int i) {
        super(i);
    }
}
