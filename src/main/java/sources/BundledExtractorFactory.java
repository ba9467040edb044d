/*
 * Builds Media3 progressive media extractors, choosing the construction by kind; only kind 12 is
 * handled.
 */
package sources;

/**
 * The plugin's progressive extractor factories, in one class; kind picks the
 * factory. Kind 12 (the RTMP source) sniffs with the extractors of an ExtractorsFactory.
 */
public final class BundledExtractorFactory implements androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory {
    public final int kind;
    public final Object extractors;

    public BundledExtractorFactory(int kind, Object extractors) {
        this.kind = kind;
        this.extractors = extractors;
    }

    @Override
    public final androidx.media3.exoplayer.source.ProgressiveMediaExtractor createProgressiveMediaExtractor(androidx.media3.exoplayer.analytics.PlayerId playerId) {
        switch (this.kind) {
            case 12:
                // Each call wraps the stored factory in a new BundledExtractorsAdapter; the cast
                // fails if extractors is not an ExtractorsFactory.
                return new androidx.media3.exoplayer.source.BundledExtractorsAdapter((androidx.media3.extractor.ExtractorsFactory) this.extractors);
            default:
                // A kind other than 12 fails at the first extractor request, not at construction.
                throw new IllegalStateException("BundledExtractorFactory kind " + this.kind);
        }
    }
}
