// Stand-in for androidx.media3.common.DataReader (Media3); what the stand-in's extractor input reads from.
package androidx.media3.common;

import java.io.IOException;

public interface DataReader {
  int read(byte[] buffer, int offset, int length) throws IOException;
}
