package B5;

/**
 * Kotlin's sequences over a function that R8 merged into one class; kind picks which. Kind 3 is
 * flatMap (each element gives an Iterable whose items follow), kind 0 is distinctBy (the function
 * gives the key). The work hands on to kotlin.sequences.
 */
public final class c_2 implements kotlin.sequences.Sequence {
    public final kotlin.sequences.Sequence source;
    public final kotlin.jvm.functions.Function1 function;
    public final int kind;

    public c_2(kotlin.sequences.Sequence source, kotlin.jvm.functions.Function1 function, int kind) {
        this.source = source;
        this.function = function;
        this.kind = kind;
    }

    @Override
    public final java.util.Iterator iterator() {
        switch (this.kind) {
            case 3:
                return kotlin.sequences.SequencesKt.flatMapIterable(source, function).iterator();
            case 0:
                return kotlin.sequences.SequencesKt.distinctBy(source, function).iterator();
            default:
                throw new IllegalStateException("c_2 kind " + this.kind);
        }
    }
}
