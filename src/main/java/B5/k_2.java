package B5;

/**
 * Kotlin's sequences over one source that R8 merged into one class; kind picks which. Kind 2 is
 * sortedDescending of a sequence, kind 4 asSequence of an Iterable. The work hands on to
 * kotlin.sequences and kotlin.collections.
 */
public final class k_2 implements kotlin.sequences.Sequence {
    public final int kind;
    public final Object source;

    public k_2(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final java.util.Iterator iterator() {
        switch (this.kind) {
            case 2:
                return kotlin.sequences.SequencesKt.sortedDescending((kotlin.sequences.Sequence) source).iterator();
            case 4:
                return ((Iterable) source).iterator();
            default:
                throw new IllegalStateException("k_2 kind " + this.kind);
        }
    }
}
