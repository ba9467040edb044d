/*
 * Holds FLV muxing state as public fields: three flags, optional audio and video config bytes, a
 * map of last timestamps and a NAL length size that starts at 4. It also has a static FLV_HEADER
 * constant and a helper that moves a shared cursor past one length-prefixed block.
 */
package dev.beltezo.yl_player_android;

import java.util.LinkedHashMap;
import app.protocol.ProtocolUtils;
import kotlin.jvm.internal.Ref;

public final class FlvMuxer {
  public static final byte[] FLV_HEADER;

  public boolean hasAudioConfig;
  public boolean hasVideoConfig;
  public boolean headerSent;
  public int nalLengthSize = 4;
  public final LinkedHashMap lastTimestamps = new LinkedHashMap();
  public byte[] videoConfig;
  public byte[] audioConfig;

  /** Skips a non-empty block prefixed by a big-endian 16-bit length. */
  public static final void skipLengthPrefixed(Ref.IntRef cursor, byte[] stream) {
    // Example: cursor 3 over a 10-byte array with bytes 0x00 0x04 at 3 and 4 reads length 4,
    // checks 4 <= 10 - 5 and leaves the cursor at 9; a zero length also fails.
    int index = cursor.element;
    if (index + 2 > stream.length) {
      ProtocolUtils.failTruncated();
    }

    int high = (stream[index] & 255) << 8;
    index++;
    int length = high | (stream[index] & 255);
    cursor.element = index + 1;
    if (length == 0 || length > stream.length - (index + 1)) {
      ProtocolUtils.failTruncated();
    }

    cursor.element += length;
  }

  static {
    FLV_HEADER = new byte[]{70, 76, 86, 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
  }
}
