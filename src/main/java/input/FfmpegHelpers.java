/*
 * openReader turns a byte source into a stream reader backed by a native handle, and toAnnexB
 * rewrites a codec configuration record into start-code form. When the open fails, the reader
 * never takes the source, so openReader closes it itself before throwing. toAnnexB is
 * all-or-nothing: any malformed count or length returns the input array untouched.
 */
package input;

import dev.beltezo.yl_player_android.DecoderError;
import dev.beltezo.yl_player_android.FfmpegStreamReader;
import dev.beltezo.yl_player_android.PlayerException;
import dev.beltezo.yl_player_android.YlFfmpegBridge;
import dev.beltezo.yl_player_android.YlNativeByteSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The FFmpeg player's helpers: opening a native reader and preparing a video codec config. */
public final class FfmpegHelpers {
    private FfmpegHelpers() {
    }

    /**
     * Opens a native demuxer over the source. The bridge answers 0 when it cannot; then the source is
     * closed and the open fails with DECODER_UNAVAILABLE.
     */
    public static FfmpegStreamReader openReader(YlNativeByteSource source) throws IOException {
        long handle = YlFfmpegBridge.nativeOpen(source);
        if (handle == 0L) {
            source.close();
            throw new PlayerException(DecoderError.DECODER_UNAVAILABLE, null);
        }
        return new FfmpegStreamReader(handle, source);
    }

    /**
     * The codec config in Annex-B form (each unit after 00 00 00 01), as MediaCodec takes it. An
     * H.264 decoder configuration record (avcC: version 1, then the length-prefixed SPS and PPS) is
     * rewritten; anything else is returned as it is.
     */
    public static byte[] toAnnexB(byte[] config) {
        // A first byte other than 1 (the record's version) means the bytes are not an avcC record,
        // and anything shorter than 7 bytes is left as it came.
        if (config.length < 7 || config[0] != 1) {
            return config;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bytes 0 to 4 are the record's header fields, so the SPS count is read at index 5.
        int offset = 5;
        // The SPS count is in the low 5 bits of byte 5; the PPS count is the byte after the SPS.
        for (int group = 0; group < 2; group++) {
            if (offset >= config.length) {
                return config;
            }
            int count = group == 0 ? config[offset] & 31 : config[offset] & 255;
            offset++;
            for (int i = 0; i < count; i++) {
                // A count or length that runs past the end returns the whole input unchanged and
                // discards the units already written to out.
                if (offset + 2 > config.length) {
                    return config;
                }
                // Each unit's length is a big-endian 16-bit value: bytes 0x00 0x1A give 26, so 26
                // bytes are copied after the start code.
                int length = ((config[offset] & 255) << 8) | (config[offset + 1] & 255);
                offset += 2;
                if (offset + length > config.length) {
                    return config;
                }
                out.write(0);
                out.write(0);
                out.write(0);
                out.write(1);
                out.write(config, offset, length);
                offset += length;
            }
        }
        return out.toByteArray();
    }
}
