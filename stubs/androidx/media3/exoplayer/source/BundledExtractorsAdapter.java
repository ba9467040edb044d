// Stand-in for androidx.media3.exoplayer.source.BundledExtractorsAdapter (Media3): sniffs with the factory's extractors.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.common.DataReader;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ExtractorsFactory;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Lets each extractor sniff the start of the input (a ParserException from a sniff fails the
 * load) and initialises the first that recognises it. The stand-in demuxes nothing: the input is
 * then only read through, recognised or not.
 */
public final class BundledExtractorsAdapter implements ProgressiveMediaExtractor {
  private final ExtractorsFactory extractorsFactory;
  private Extractor extractor;
  private DefaultExtractorInput input;

  public BundledExtractorsAdapter(ExtractorsFactory extractorsFactory) {
    this.extractorsFactory = extractorsFactory;
  }

  @Override
  public void init(DataReader dataReader, Uri uri, Map<String, List<String>> responseHeaders,
      long position, long length, ExtractorOutput output) throws IOException {
    input = new DefaultExtractorInput(dataReader, position, length);
    if (extractor != null) {
      return;
    }
    for (Extractor candidate : extractorsFactory.createExtractors()) {
      boolean recognised = false;
      try {
        recognised = candidate.sniff(input);
      } catch (EOFException e) {
        // Too short for this extractor.
      } finally {
        input.resetPeekPosition();
      }
      if (recognised) {
        extractor = candidate;
        extractor.init(output);
        break;
      }
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return input.read(buffer, offset, length);
  }

  @Override
  public void release() {
    if (extractor != null) {
      extractor.release();
      extractor = null;
    }
    input = null;
  }
}
