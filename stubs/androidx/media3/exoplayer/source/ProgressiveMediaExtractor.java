// Stand-in for androidx.media3.exoplayer.source.ProgressiveMediaExtractor (Media3); only what the stand-in uses.
package androidx.media3.exoplayer.source;

import android.net.Uri;
import androidx.media3.common.DataReader;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface ProgressiveMediaExtractor {

  interface Factory {
    ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId);
  }

  void init(DataReader dataReader, Uri uri, Map<String, List<String>> responseHeaders, long position,
      long length, ExtractorOutput output) throws IOException;

  /** Reads on through the input; C.RESULT_CONTINUE, or C.RESULT_END_OF_INPUT at its end. */
  int read(PositionHolder positionHolder) throws IOException;

  long getCurrentInputPosition();

  void release();
}
