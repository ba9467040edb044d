// Stand-in for androidx.media3.exoplayer.source.BundledExtractorsAdapter (Media3): sniffs with the factory's extractors.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.PositionHolder;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Lets each extractor sniff the start of the input (a ParserException from a sniff fails the
 * load) and initialises the first that recognises it, which then reads the input. An input that no
 * extractor recognises is read through as one of no tracks.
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
        return;
      }
    }
    output.endTracks();
  }

  @Override
  public int read(PositionHolder positionHolder) throws IOException {
    if (extractor != null) {
      return extractor.read(input, positionHolder);
    }
    return input.read(new byte[64 * 1024], 0, 64 * 1024) == C.RESULT_END_OF_INPUT ? C.RESULT_END_OF_INPUT : C.RESULT_CONTINUE;
  }

  @Override
  public long getCurrentInputPosition() {
    return input.getPosition();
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
