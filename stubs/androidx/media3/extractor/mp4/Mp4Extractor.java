// Stand-in for androidx.media3.extractor.mp4.Mp4Extractor (Media3): recognises an MP4 file, reads its tracks from the moov box and times their samples.
package androidx.media3.extractor.mp4;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.ParserException;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * As Media3's, for an unfragmented MP4 file: the moov box gives each video and audio track's format
 * (tkhd, mdhd with its language, hdlr, and the first stsd entry: AVC from avcC, HEVC from hvcC, AAC
 * from esds) and its sample tables (stts, stss, stsc, stsz, stco or co64), and the extractor is the
 * seek map, with the longest track's duration. Each sample is timed once the input has passed it,
 * in file order; its data is not kept. Where Media3 seeks back to an mdat that came before the moov,
 * the stand-in reads on and times those samples when the moov is read. Edit lists and composition
 * offsets are not applied; tracks of other kinds or codecs are left out.
 */
public final class Mp4Extractor implements Extractor, SeekMap {
  private static final int SNIFF_LENGTH = 4096;
  private static final int SKIP_LENGTH = 64 * 1024;
  private static final int[] AAC_SAMPLE_RATES = {
      96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

  private ExtractorOutput output;
  private List<Track> tracks;
  private long boxEnd;
  private long durationUs = C.TIME_UNSET;

  /** A track's output and sample tables, and the next sample to time. */
  private static final class Track {
    TrackOutput output;
    long[] offsets;
    int[] sizes;
    long[] timesUs;
    boolean[] keyFrames;
    int next;
  }

  /**
   * The top-level boxes in the first 4 KiB: an ftyp with an MP4 or QuickTime brand, or a moov, before
   * any box that would not fit there.
   */
  @Override
  public boolean sniff(ExtractorInput input) {
    byte[] header = new byte[8];
    for (long at = 0; input.peekFully(header, 0, 8, true); ) {
      long size = u32(header, 0);
      String type = type(header, 4);
      if (type.equals("moov")) {
        return true;
      }
      if (size < 8 || at + size > SNIFF_LENGTH) {
        return false;
      }
      byte[] body = new byte[(int) size - 8];
      input.peekFully(body, 0, body.length, false);
      if (type.equals("ftyp")) {
        // The major brand, the minor version, then the compatible brands.
        for (int i = 0; i + 4 <= body.length; i += i == 0 ? 8 : 4) {
          String brand = type(body, i);
          if (brand.startsWith("iso") || brand.startsWith("mp4") || brand.startsWith("3g") || brand.startsWith("M4")
              || brand.equals("avc1") || brand.equals("qt  ")) {
            return true;
          }
        }
        return false;
      }
      at += size;
    }
    return false;
  }

  @Override
  public void init(ExtractorOutput output) {
    this.output = output;
  }

  /** Reads a box header, the whole moov, or on through the current box to its next sample or its end. */
  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    long position = input.getPosition();
    if (position < boxEnd) {
      long target = boxEnd;
      Track track = nextTrack();
      if (track != null) {
        target = Math.min(target, track.offsets[track.next] + track.sizes[track.next]);
      }
      input.skipFully((int) Math.min(Math.max(target - position, 0), SKIP_LENGTH));
      timeSamplesUpTo(input.getPosition());
      return C.RESULT_CONTINUE;
    }
    byte[] header = new byte[16];
    if (!input.readFully(header, 0, 8, true)) {
      if (tracks == null) {
        throw ParserException.createForMalformedContainer("No moov box", null);
      }
      return C.RESULT_END_OF_INPUT;
    }
    long size = u32(header, 0);
    int headerSize = 8;
    if (size == 1) {
      input.readFully(header, 8, 8, false);
      size = u64(header, 8);
      headerSize = 16;
    } else if (size == 0 && input.getLength() != C.LENGTH_UNSET) {
      // The last box, to the end of the input.
      size = input.getLength() - position;
    }
    if (size < headerSize) {
      throw ParserException.createForUnsupportedContainerFeature("Box of " + size + " bytes");
    }
    boxEnd = position + size;
    if (tracks == null && type(header, 4).equals("moov")) {
      byte[] moov = new byte[(int) (size - headerSize)];
      input.readFully(moov, 0, moov.length, false);
      readMoov(moov);
      timeSamplesUpTo(boxEnd);
    }
    return C.RESULT_CONTINUE;
  }

  private void readMoov(byte[] moov) {
    int[] mvhd = find(moov, 0, moov.length, "mvhd");
    long movieTimescale = mvhd == null ? 0 : u32(moov, mvhd[0] + (moov[mvhd[0]] == 1 ? 20 : 12));
    tracks = new ArrayList<>();
    for (int at = 0, size; at + 8 <= moov.length && (size = (int) u32(moov, at)) >= 8; at += size) {
      if (type(moov, at + 4).equals("trak")) {
        readTrak(moov, at + 8, Math.min(at + size, moov.length), movieTimescale);
      }
    }
    output.seekMap(this);
    output.endTracks();
  }

  private void readTrak(byte[] d, int from, int to, long movieTimescale) {
    int[] tkhd = find(d, from, to, "tkhd");
    int[] mdhd = find(d, from, to, "mdia/mdhd");
    int[] hdlr = find(d, from, to, "mdia/hdlr");
    int[] stbl = find(d, from, to, "mdia/minf/stbl");
    if (tkhd == null || mdhd == null || hdlr == null || stbl == null) {
      return;
    }
    String handler = type(d, hdlr[0] + 8);
    int trackType = handler.equals("vide") ? C.TRACK_TYPE_VIDEO : handler.equals("soun") ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_UNKNOWN;
    int[] stsd = find(d, stbl[0], stbl[1], "stsd");
    int[] stts = find(d, stbl[0], stbl[1], "stts");
    int[] stsc = find(d, stbl[0], stbl[1], "stsc");
    int[] stsz = find(d, stbl[0], stbl[1], "stsz");
    int[] stco = find(d, stbl[0], stbl[1], "stco");
    int[] co64 = stco == null ? find(d, stbl[0], stbl[1], "co64") : null;
    Format.Builder format = trackType == C.TRACK_TYPE_UNKNOWN || stsd == null ? null : sampleFormat(d, stsd[0] + 8);
    if (format == null || stts == null || stsc == null || stsz == null || stco == null && co64 == null) {
      return;
    }
    boolean tkhdV1 = d[tkhd[0]] == 1;
    format.id = Long.toString(u32(d, tkhd[0] + (tkhdV1 ? 20 : 12)));
    long trackDuration = tkhdV1 ? u64(d, tkhd[0] + 28) : u32(d, tkhd[0] + 20);
    if (movieTimescale > 0 && trackDuration != (tkhdV1 ? -1 : 0xFFFFFFFFL)) {
      durationUs = Math.max(durationUs, trackDuration * 1_000_000 / movieTimescale);
    }
    boolean mdhdV1 = d[mdhd[0]] == 1;
    long timescale = u32(d, mdhd[0] + (mdhdV1 ? 20 : 12));
    int language = u16(d, mdhd[0] + (mdhdV1 ? 32 : 20));
    if (language != 0) {
      // Three letters of five bits each, from 0x60.
      format.language = new String(new char[] {
          (char) ((language >> 10 & 0x1F) + 0x60), (char) ((language >> 5 & 0x1F) + 0x60), (char) ((language & 0x1F) + 0x60)});
    }

    Track track = new Track();
    int count = (int) u32(d, stsz[0] + 8);
    int fixedSize = (int) u32(d, stsz[0] + 4);
    track.sizes = new int[count];
    for (int i = 0; i < count; i++) {
      track.sizes[i] = fixedSize != 0 ? fixedSize : (int) u32(d, stsz[0] + 12 + 4 * i);
    }
    // stts: runs of samples with the same duration, in the media's timescale.
    track.timesUs = new long[count];
    long ticks = 0;
    for (int e = 0, s = 0, entries = (int) u32(d, stts[0] + 4); e < entries; e++) {
      long run = u32(d, stts[0] + 8 + 8 * e);
      long delta = u32(d, stts[0] + 12 + 8 * e);
      for (long j = 0; j < run && s < count; j++, s++, ticks += delta) {
        track.timesUs[s] = ticks * 1_000_000 / timescale;
      }
    }
    // stsc: runs of chunks with the same number of samples; stco or co64: where each chunk starts.
    track.offsets = new long[count];
    int[] chunkOffsets = stco != null ? stco : co64;
    long chunks = u32(d, chunkOffsets[0] + 4);
    for (int e = 0, s = 0, entries = (int) u32(d, stsc[0] + 4); e < entries; e++) {
      long lastChunk = e + 1 < entries ? u32(d, stsc[0] + 8 + 12 * (e + 1)) - 1 : chunks;
      long perChunk = u32(d, stsc[0] + 12 + 12 * e);
      for (long chunk = u32(d, stsc[0] + 8 + 12 * e); chunk <= Math.min(lastChunk, chunks); chunk++) {
        int at = chunkOffsets[0] + 8 + (int) (chunk - 1) * (stco != null ? 4 : 8);
        long offset = stco != null ? u32(d, at) : u64(d, at);
        for (long j = 0; j < perChunk && s < count; j++, s++) {
          track.offsets[s] = offset;
          offset += track.sizes[s];
        }
      }
    }
    // stss: the sync samples; without it every sample is one.
    int[] stss = find(d, stbl[0], stbl[1], "stss");
    track.keyFrames = new boolean[count];
    for (int i = 0, entries = stss == null ? 0 : (int) u32(d, stss[0] + 4); i < entries; i++) {
      long sample = u32(d, stss[0] + 8 + 4 * i);
      if (sample >= 1 && sample <= count) {
        track.keyFrames[(int) sample - 1] = true;
      }
    }
    if (stss == null) {
      java.util.Arrays.fill(track.keyFrames, true);
    }
    track.output = output.track(tracks.size(), trackType);
    track.output.format(format.build());
    tracks.add(track);
  }

  /** The format of a sample entry: its codec and, for video, its size; for audio, channels and rate. */
  private static Format.Builder sampleFormat(byte[] d, int entry) {
    int end = entry + (int) u32(d, entry);
    String type = type(d, entry + 4);
    Format.Builder format = new Format.Builder();
    if (type.equals("mp4a")) {
      // The audio sample entry's children follow its fields, longer in QuickTime's versions 1 and 2.
      int version = u16(d, entry + 16);
      int[] esds = find(d, entry + 36 + (version == 1 ? 16 : version == 2 ? 36 : 0), end, "esds");
      int config = esds == null ? -1 : aacConfig(d, esds[0] + 4);
      if (config < 0) {
        return null;
      }
      // As Media3 does, channels and rate come from the AudioSpecificConfig: object type (5 bits),
      // sampling frequency index (4), channel configuration (4); else from the sample entry.
      int frequencyIndex = (d[config] & 0x07) << 1 | (d[config + 1] & 0x80) >> 7;
      int channels = (d[config + 1] & 0x78) >> 3;
      format.sampleMimeType = "audio/mp4a-latm";
      format.codecs = "mp4a.40." + ((d[config] & 0xFF) >> 3);
      format.sampleRate = frequencyIndex < AAC_SAMPLE_RATES.length ? AAC_SAMPLE_RATES[frequencyIndex] : u16(d, entry + 32);
      format.channelCount = channels == 0 ? u16(d, entry + 24) : channels == 7 ? 8 : channels;
      return format;
    }
    // A visual sample entry: its size, then its children after 86 bytes.
    format.width = u16(d, entry + 32);
    format.height = u16(d, entry + 34);
    if (type.equals("avc1") || type.equals("avc3")) {
      int[] avcC = find(d, entry + 86, end, "avcC");
      if (avcC == null) {
        return null;
      }
      format.sampleMimeType = "video/avc";
      format.codecs = String.format("avc1.%02X%02X%02X", d[avcC[0] + 1], d[avcC[0] + 2], d[avcC[0] + 3]);
      return format;
    }
    int[] hvcC = type.equals("hvc1") || type.equals("hev1") ? find(d, entry + 86, end, "hvcC") : null;
    if (hvcC == null) {
      return null;
    }
    // As ISO/IEC 14496-15 writes it: profile space and profile, compatibility flags in reverse bit
    // order, tier and level, then the constraint bytes less their trailing zeros.
    int c = hvcC[0];
    StringBuilder codecs = new StringBuilder(type).append('.').append(new String[] {"", "A", "B", "C"}[(d[c + 1] & 0xFF) >> 6])
        .append(d[c + 1] & 0x1F).append('.').append(Integer.toHexString(Integer.reverse((int) u32(d, c + 2))).toUpperCase())
        .append('.').append((d[c + 1] & 0x20) != 0 ? 'H' : 'L').append(d[c + 12] & 0xFF);
    int constraints = 6;
    while (constraints > 0 && d[c + 5 + constraints] == 0) {
      constraints--;
    }
    for (int i = 0; i < constraints; i++) {
      codecs.append(String.format(".%02X", d[c + 6 + i]));
    }
    format.sampleMimeType = "video/hevc";
    format.codecs = codecs.toString();
    return format;
  }

  /** Where the AudioSpecificConfig starts in the esds descriptors of an AAC track; -1 for others. */
  private static int aacConfig(byte[] d, int at) {
    // ES_Descriptor (tag 3): ES_ID, then flags for what follows it.
    if (d[at] != 3) {
      return -1;
    }
    at = descriptorBody(d, at + 1);
    int flags = d[at + 2] & 0xFF;
    at += 3 + ((flags & 0x80) != 0 ? 2 : 0);
    at += (flags & 0x40) != 0 ? 1 + (d[at] & 0xFF) : 0;
    at += (flags & 0x20) != 0 ? 2 : 0;
    // DecoderConfigDescriptor (tag 4), object type 0x40 for AAC, then its DecoderSpecificInfo (tag 5).
    if (d[at] != 4) {
      return -1;
    }
    at = descriptorBody(d, at + 1);
    return (d[at] & 0xFF) != 0x40 || d[at + 13] != 5 ? -1 : descriptorBody(d, at + 14);
  }

  /** Where a descriptor's body starts, after its size of one to four bytes of seven bits each. */
  private static int descriptorBody(byte[] d, int at) {
    while ((d[at++] & 0x80) != 0) {}
    return at;
  }

  /** The body (start and end) of the box at path ("mdia/mdhd") under [from, to); null if absent. */
  private static int[] find(byte[] d, int from, int to, String path) {
    int slash = path.indexOf('/');
    String name = slash < 0 ? path : path.substring(0, slash);
    for (int at = from, size; at + 8 <= to; at += size) {
      size = (int) u32(d, at);
      if (size < 8 || at + size > to) {
        return null;
      }
      if (type(d, at + 4).equals(name)) {
        return slash < 0 ? new int[] {at + 8, at + size} : find(d, at + 8, at + size, path.substring(slash + 1));
      }
    }
    return null;
  }

  /** The track whose next sample comes first in the file; null when every sample is timed. */
  private Track nextTrack() {
    Track first = null;
    for (Track track : tracks == null ? new ArrayList<Track>() : tracks) {
      if (track.next < track.offsets.length
          && (first == null || track.offsets[track.next] < first.offsets[first.next])) {
        first = track;
      }
    }
    return first;
  }

  /** Times every sample that ends at or before position. */
  private void timeSamplesUpTo(long position) {
    for (Track track = nextTrack(); track != null && track.offsets[track.next] + track.sizes[track.next] <= position;
        track = nextTrack()) {
      int i = track.next++;
      // Only metadata reaches the track output. sampleData is never called, so the output is told
      // of size bytes it never receives. Media3 writes each sample's bytes through sampleData
      // before calling sampleMetadata.
      track.output.sampleMetadata(track.timesUs[i], track.keyFrames[i] ? C.BUFFER_FLAG_KEY_FRAME : 0, track.sizes[i], 0, null);
    }
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  private static String type(byte[] d, int at) {
    return new String(d, at, 4, StandardCharsets.ISO_8859_1);
  }

  private static int u16(byte[] d, int at) {
    return (d[at] & 0xFF) << 8 | (d[at + 1] & 0xFF);
  }

  private static long u32(byte[] d, int at) {
    return (long) u16(d, at) << 16 | u16(d, at + 2);
  }

  private static long u64(byte[] d, int at) {
    return u32(d, at) << 32 | u32(d, at + 4);
  }

  /**
   * Both arguments are ignored, so after a seek, reading goes on from the current boxEnd and each
   * track's next sample. Media3's seek instead goes back to reading box headers when the position
   * is 0, and otherwise moves each track to the sync sample at or before timeUs.
   */
  @Override
  public void seek(long position, long timeUs) {}

  @Override
  public void release() {}
}
