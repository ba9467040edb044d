// Stand-in for androidx.media3.extractor.ExtractorInput (Media3); only what this project and the stand-in use.
package androidx.media3.extractor;

import java.io.IOException;

public interface ExtractorInput {
  boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

  void resetPeekPosition();

  long getPosition();

  long getLength();

  boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

  void skipFully(int length) throws IOException;
}
