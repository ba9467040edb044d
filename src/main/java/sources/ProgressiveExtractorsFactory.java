/*
 * An ExtractorsFactory offering MP4 and FLV extractors, with a public flag that is set at
 * construction or later.
 */
package sources;

/** A flag a session keeps behind a reference, and MediaSourceBuilder's progressive extractors. */
public final class ProgressiveExtractorsFactory implements androidx.media3.extractor.ExtractorsFactory {
    public boolean flag;

    public ProgressiveExtractorsFactory() {
    }

    /** MediaSourceBuilder's progressive extractors; flag tells them the source is on demand. */
    public ProgressiveExtractorsFactory(boolean onDemand) {
        this.flag = onDemand;
    }

    /** The containers a progressive source is read from: MP4, and FLV as the RTMP source has it. */
    @Override
    public final androidx.media3.extractor.Extractor[] createExtractors() {
        // Returns new instances on every call, MP4 listed first; flag is not read here, so it does
        // not change the list.
        return new androidx.media3.extractor.Extractor[] {
            new androidx.media3.extractor.mp4.Mp4Extractor(), new androidx.media3.extractor.flv.FlvExtractor()};
    }
}
