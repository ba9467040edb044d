/*
 * Zero-arity function that returns a new random Integer on every invoke, never small enough to fit
 * in 16 bits; DEFAULT is one shared instance.
 */
package app.activity;

import kotlin.jvm.internal.Lambda;

public final class RandomRequestCodeSupplier extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final RandomRequestCodeSupplier DEFAULT =
            new RandomRequestCodeSupplier(0);

    @Override
    public final Object invoke() {
        // Random code from 65536 up to Integer.MAX_VALUE.
        return kotlin.random.Random.Default.nextInt(2147418112) + 65536;
    }

    public RandomRequestCodeSupplier(int arity) {
        super(arity);
    }
}
