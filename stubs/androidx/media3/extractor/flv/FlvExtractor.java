// Stand-in for androidx.media3.extractor.flv.FlvExtractor (Media3): recognises an FLV stream; demuxes nothing.
package androidx.media3.extractor.flv;

import androidx.media3.common.C;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;

public final class FlvExtractor implements Extractor {

  /**
   * As Media3's sniff: the "FLV" signature, no reserved flag bits set, and a first previous-tag
   * size of 0 at the header's data offset.
   */
  @Override
  public boolean sniff(ExtractorInput input) {
    byte[] header = new byte[9];
    input.peekFully(header, 0, 9, false);
    if (header[0] != 'F' || header[1] != 'L' || header[2] != 'V' || (header[4] & 0xFA) != 0) {
      return false;
    }
    int dataOffset = ((header[5] & 0xFF) << 24) | ((header[6] & 0xFF) << 16) | ((header[7] & 0xFF) << 8) | (header[8] & 0xFF);
    if (dataOffset < 9) {
      return false;
    }
    input.resetPeekPosition();
    byte[] upToTags = new byte[dataOffset + 4];
    input.peekFully(upToTags, 0, upToTags.length, false);
    return upToTags[dataOffset] == 0 && upToTags[dataOffset + 1] == 0 && upToTags[dataOffset + 2] == 0
        && upToTags[dataOffset + 3] == 0;
  }

  @Override
  public void init(ExtractorOutput output) {}

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) {
    return C.RESULT_END_OF_INPUT;
  }

  @Override
  public void seek(long position, long timeUs) {}

  @Override
  public void release() {}
}
