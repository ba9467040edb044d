// Stand-in for androidx.media3.extractor.flv.FlvExtractor (Media3): recognises an FLV stream and reads its tags into AVC and AAC tracks.
package androidx.media3.extractor.flv;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.TrackOutput;
import java.io.IOException;

/**
 * As Media3's: the header's flags declare an audio and a video track; a sequence header gives its
 * track's format (AVC from the decoder configuration record and its SPS, AAC from the
 * AudioSpecificConfig); every other audio or video tag is one sample, timed from the first. Only
 * AVC video and AAC audio are read; samples are timed but their data is not kept.
 */
public final class FlvExtractor implements Extractor {
  private static final int TAG_TYPE_AUDIO = 8;
  private static final int TAG_TYPE_VIDEO = 9;
  private static final int[] AAC_SAMPLE_RATES = {
      96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

  private ExtractorOutput output;
  private TrackOutput audioTrack;
  private TrackOutput videoTrack;
  private boolean headerRead;
  private long timestampOffsetUs = C.TIME_UNSET;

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
  public void init(ExtractorOutput output) {
    this.output = output;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    if (!headerRead) {
      byte[] header = new byte[9];
      if (!input.readFully(header, 0, 9, true)) {
        return C.RESULT_END_OF_INPUT;
      }
      if ((header[4] & 4) != 0) {
        audioTrack = output.track(TAG_TYPE_AUDIO, C.TRACK_TYPE_AUDIO);
      }
      if ((header[4] & 1) != 0) {
        videoTrack = output.track(TAG_TYPE_VIDEO, C.TRACK_TYPE_VIDEO);
      }
      // Never sends a SeekMap and skips script tags; Media3 reads their duration and always
      // outputs a seek map.
      output.endTracks();
      // The rest of the header up to its data offset, then the first previous-tag size.
      input.skipFully(u32(header, 5) - 9 + 4);
      headerRead = true;
      return C.RESULT_CONTINUE;
    }
    byte[] tagHeader = new byte[11];
    if (!input.readFully(tagHeader, 0, 11, true)) {
      return C.RESULT_END_OF_INPUT;
    }
    int type = tagHeader[0] & 0x1F;
    byte[] data = new byte[u24(tagHeader, 1)];
    long timeUs = (u24(tagHeader, 4) | (tagHeader[7] & 0xFFL) << 24) * 1000;
    input.readFully(data, 0, data.length, false);
    input.skipFully(4);
    TrackOutput track = type == TAG_TYPE_AUDIO ? audioTrack : type == TAG_TYPE_VIDEO ? videoTrack : null;
    // Media3 also reads MP3 and G.711 audio tags; this stub skips them.
    boolean audio = type == TAG_TYPE_AUDIO && data.length > 1 && (data[0] & 0xF0) >> 4 == 10;
    boolean video = type == TAG_TYPE_VIDEO && data.length > 4 && (data[0] & 0x0F) == 7;
    if (track == null || !audio && !video) {
      return C.RESULT_CONTINUE;
    }
    // Media3 keeps only a track's first sequence header and drops video samples before the format
    // or first key frame; here every header and sample is passed on.
    if (data[1] == 0) {
      track.format(audio ? aacFormat(data) : avcFormat(data));
    } else if (data[1] == 1) {
      if (timestampOffsetUs == C.TIME_UNSET) {
        // A stream of unknown duration is timed from its first sample.
        timestampOffsetUs = -timeUs;
      }
      boolean keyFrame = audio || (data[0] & 0xF0) >> 4 == 1;
      // The video tag's composition time offset is not added here, while Media3 adds it to the
      // sample time.
      track.sampleMetadata(timeUs + timestampOffsetUs, keyFrame ? C.BUFFER_FLAG_KEY_FRAME : 0, data.length - (audio ? 2 : 5), 0, null);
    }
    return C.RESULT_CONTINUE;
  }

  /** AAC from the AudioSpecificConfig after the two tag bytes. */
  private static Format aacFormat(byte[] data) {
    int objectType = (data[2] & 0xFF) >> 3;
    int frequencyIndex = (data[2] & 0x07) << 1 | (data[3] & 0x80) >> 7;
    Format.Builder format = new Format.Builder();
    format.sampleMimeType = "audio/mp4a-latm";
    format.codecs = "mp4a.40." + objectType;
    // Index 15 gives -1 here, where Media3 reads the explicit 24-bit rate that follows; object
    // type 31 is not extended either.
    format.sampleRate = frequencyIndex < AAC_SAMPLE_RATES.length ? AAC_SAMPLE_RATES[frequencyIndex] : -1;
    format.channelCount = (data[3] & 0x78) >> 3;
    return format.build();
  }

  /** AVC from the decoder configuration record after the five tag bytes, sized from its first SPS. */
  private static Format avcFormat(byte[] data) {
    Format.Builder format = new Format.Builder();
    format.sampleMimeType = "video/avc";
    format.codecs = String.format("avc1.%02X%02X%02X", data[6], data[7], data[8]);
    int spsLength = (data[11] & 0xFF) << 8 | (data[12] & 0xFF);
    int[] size = spsSize(java.util.Arrays.copyOfRange(data, 13, 13 + spsLength));
    format.width = size[0];
    format.height = size[1];
    return format.build();
  }

  /**
   * The coded size of an SPS NAL unit less its cropping; -1 each when it carries scaling lists
   * (which the stand-in does not read).
   */
  private static int[] spsSize(byte[] nal) {
    java.io.ByteArrayOutputStream rbsp = new java.io.ByteArrayOutputStream();
    for (int i = 1; i < nal.length; i++) {
      // Emulation prevention: 00 00 03 stands for 00 00.
      if (i >= 3 && nal[i] == 3 && nal[i - 1] == 0 && nal[i - 2] == 0) {
        continue;
      }
      rbsp.write(nal[i]);
    }
    Bits bits = new Bits(rbsp.toByteArray());
    int profile = bits.read(8);
    bits.read(16);
    bits.ue();
    int chromaFormat = 1;
    if (java.util.Arrays.asList(100, 110, 122, 244, 44, 83, 86, 118, 128, 138, 139, 134, 135).contains(profile)) {
      chromaFormat = bits.ue();
      if (chromaFormat == 3) {
        bits.read(1);
      }
      bits.ue();
      bits.ue();
      bits.read(1);
      if (bits.read(1) == 1) {
        return new int[] {-1, -1};
      }
    }
    bits.ue();
    int pocType = bits.ue();
    if (pocType == 0) {
      bits.ue();
    } else if (pocType == 1) {
      bits.read(1);
      bits.ue();
      bits.ue();
      for (int i = bits.ue(); i > 0; i--) {
        bits.ue();
      }
    }
    bits.ue();
    bits.read(1);
    int width = (bits.ue() + 1) * 16;
    int mapUnits = bits.ue() + 1;
    int frameMbsOnly = bits.read(1);
    int height = (2 - frameMbsOnly) * mapUnits * 16;
    if (frameMbsOnly == 0) {
      bits.read(1);
    }
    bits.read(1);
    if (bits.read(1) == 1) {
      int cropX = chromaFormat == 0 || chromaFormat == 3 ? 1 : 2;
      int cropY = (chromaFormat == 1 ? 2 : 1) * (2 - frameMbsOnly);
      width -= (bits.ue() + bits.ue()) * cropX;
      height -= (bits.ue() + bits.ue()) * cropY;
    }
    return new int[] {width, height};
  }

  /** Reads bits most significant first, and unsigned Exp-Golomb codes. */
  private static final class Bits {
    private final byte[] data;
    private int position;

    Bits(byte[] data) {
      this.data = data;
    }

    int read(int count) {
      int value = 0;
      for (int i = 0; i < count; i++, position++) {
        value = value << 1 | (data[position >> 3] >> (7 - (position & 7))) & 1;
      }
      return value;
    }

    int ue() {
      int zeros = 0;
      while (read(1) == 0) {
        zeros++;
      }
      return (1 << zeros) - 1 + read(zeros);
    }
  }

  private static int u24(byte[] data, int offset) {
    return (data[offset] & 0xFF) << 16 | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF);
  }

  private static int u32(byte[] data, int offset) {
    return (data[offset] & 0xFF) << 24 | u24(data, offset + 1);
  }

  @Override
  public void seek(long position, long timeUs) {}

  @Override
  public void release() {}
}
