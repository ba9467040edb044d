package b3;

/** A flag a session keeps behind a reference (R8 merged it with other small holders). */
public final class b_2 implements androidx.media3.extractor.ExtractorsFactory {
    public boolean y;

    public b_2() {
    }

    /** MediaSourceBuilder's progressive extractors; y tells them the source is on demand. */
    public b_2(boolean onDemand) {
        this.y = onDemand;
    }

    /**
     * The stand-in Media3 brings no container extractors of its own, so none sniffs the input
     * and the progressive period reads it through as it is.
     */
    @Override
    public final androidx.media3.extractor.Extractor[] createExtractors() {
        return new androidx.media3.extractor.Extractor[0];
    }
}
