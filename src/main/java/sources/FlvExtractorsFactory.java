/*
 * Creates Media3 extractor arrays, choosing the container by kind.
 */
package sources;

/**
 * The plugin's extractor factories, in one class; kind picks the container. Kind 7
 * is the RTMP source's: the FLV that RtmpDataSource delivers.
 */
public final class FlvExtractorsFactory implements androidx.media3.extractor.ExtractorsFactory {
    public final int kind;

    public FlvExtractorsFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final androidx.media3.extractor.Extractor[] createExtractors() {
        switch (this.kind) {
            case 7:
                // Returns a fresh FlvExtractor on each call and nothing else, so a stream in
                // another container is not recognised by this factory.
                return new androidx.media3.extractor.Extractor[] {new androidx.media3.extractor.flv.FlvExtractor()};
            default:
                throw new IllegalStateException("FlvExtractorsFactory kind " + this.kind);
        }
    }
}
