// Stand-in for androidx.media3.extractor.Extractor (Media3); only what this project implements.
package androidx.media3.extractor;

import java.io.IOException;

public interface Extractor {
  boolean sniff(ExtractorInput input) throws IOException;

  void init(ExtractorOutput output);

  int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

  void seek(long position, long timeUs);

  void release();
}
