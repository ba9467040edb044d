/*
 * Callable reference to Kotlin's CharSequence.isNotEmpty, usable wherever a one-argument Function1
 * is expected.
 */
package dev.beltezo.yl_player_android;

public final class IsNotEmptyFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {

    public static final IsNotEmptyFunction IS_NOT_EMPTY = new IsNotEmptyFunction(1, kotlin.text.StringsKt.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);

    public IsNotEmptyFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value) {
        // Non-String input fails the cast and null fails the check naming p0; otherwise a boxed
        // Boolean comes back, and whitespace counts, so " " gives true.
        String text = (String) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "p0");
        return text.length() > 0;
    }
}
