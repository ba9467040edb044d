/*
 * Callable reference to Kotlin's String.trim, usable wherever a one-argument Function1 is
 * expected.
 */
package dev.beltezo.yl_player_android;

public final class TrimFunction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {

    public static final TrimFunction TRIM = new TrimFunction(1, kotlin.text.StringsKt.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object value) {
        // Non-String input fails the cast and null fails the check naming p0; trim strips leading
        // and trailing whitespace, so "  a b " becomes "a b".
        String text = (String) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "p0");
        return kotlin.text.StringsKt.trim(text).toString();
    }
}
