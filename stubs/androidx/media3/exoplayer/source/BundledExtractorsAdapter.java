// Stand-in for androidx.media3.exoplayer.source.BundledExtractorsAdapter (Media3): sniffs with the factory's extractors.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.common.DataReader;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.PositionHolder;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Lets each extractor sniff the start of the input (a ParserException from a sniff fails the
 * load) and initialises the first that recognises it, which then reads the input. As in Media3, an
 * input that no extractor recognises fails the load with an UnrecognizedInputFormatException.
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
    // This stub ignores uri and responseHeaders; Media3 passes both to createExtractors so the
    // factory can order its extractors by file type.
    Extractor[] extractors = extractorsFactory.createExtractors();
    for (Extractor candidate : extractors) {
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
    String names = Arrays.stream(extractors).map(e -> e.getClass().getSimpleName()).collect(Collectors.joining(", "));
    throw new UnrecognizedInputFormatException("None of the available extractors (" + names + ") could read the stream.", uri);
  }

  @Override
  public int read(PositionHolder positionHolder) throws IOException {
    return extractor.read(input, positionHolder);
  }

  @Override
  public long getCurrentInputPosition() {
    // Throws in this stub when no input is set, before init or after release; Media3 returns
    // C.POSITION_UNSET then.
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
