/*
 * Media3 extractor that only recognizes containers which must go to a separate seek and demux
 * route. Its sniff never returns true, and init and read throw if it is selected anyway. sniff
 * first peeks 12 bytes for an AVI RIFF header or, when allowFlv is set, an FLV version 1 header.
 * Failing that, it resets the peek position and checks for a valid MPEG program stream pack
 * header. A match ends in a ParserException for an unsupported container feature; anything else
 * returns false.
 */
package dev.beltezo.yl_player_android;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class RoutingProbe implements androidx.media3.extractor.Extractor {
    public final boolean allowFlv;

    public RoutingProbe(boolean allowFlv) {
        this.allowFlv = allowFlv;
    }

    @Override
    public final void init(androidx.media3.extractor.ExtractorOutput output) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(output, "output");
        throw new IllegalStateException("Owned routing probe cannot be selected");
    }

    @Override
    public final void seek(long position, long timeUs) {
    }

    @Override
    public final int read(androidx.media3.extractor.ExtractorInput input, androidx.media3.extractor.PositionHolder seekPosition) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(input, "input");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seekPosition, "seekPosition");
        throw new IllegalStateException("Owned routing probe cannot read samples");
    }

    @Override
    public final boolean sniff(androidx.media3.extractor.ExtractorInput input) throws androidx.media3.common.ParserException {
        byte[] buffer = new byte[12];
        boolean owned = false;
        try {
            // The input API declares no checked exceptions.
            if (false) {
                throw new EOFException();
            }
            // peekFully with allowEndOfInput set returns false when input ends before any byte is
            // peeked. It throws EOFException when input ends part way, which the catch below
            // counts as no match.
            if (((androidx.media3.extractor.DefaultExtractorInput) input).peekFully(buffer, 0, 12, true)) {
                byte[] riff = kotlin.collections.ArraysKt.copyOfRange(buffer, 0, 4);
                Charset charset = kotlin.text.Charsets.UTF_8;
                byte[] riffTag = "RIFF".getBytes(charset);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(riffTag, "getBytes(...)");
                boolean avi = false;
                // AVI is a RIFF file whose form type at bytes 8 to 11 is "AVI ", so other RIFF
                // files such as WAVE are not claimed.
                if (Arrays.equals(riff, riffTag)) {
                    byte[] format = kotlin.collections.ArraysKt.copyOfRange(buffer, 8, 12);
                    byte[] aviTag = "AVI ".getBytes(charset);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(aviTag, "getBytes(...)");
                    avi = Arrays.equals(format, aviTag);
                }
                if (avi) {
                    owned = true;
                } else if (this.allowFlv && buffer[0] == 70 && buffer[1] == 76 && buffer[2] == 86 && buffer[3] == 1 && (buffer[4] & 0xfa) == 0) {
                    // "FLV" version 1 header
                    owned = true;
                }
            }
        } catch (EOFException unused) {
            owned = false;
        }
        ((androidx.media3.extractor.DefaultExtractorInput) input).peekBufferPosition = 0;
        // The peek position was reset just above, so the program stream check reads from byte 0
        // again rather than after the 12 bytes already peeked.
        if (!owned) {
            byte[] header = new byte[21];
            try {
                // The input API declares no checked exceptions.
                if (false) {
                    throw new EOFException();
                }
                androidx.media3.extractor.DefaultExtractorInput source = (androidx.media3.extractor.DefaultExtractorInput) input;
                // MPEG program stream pack start code 00 00 01 BA
                if (!source.peekFully(header, 0, 12, true) || (header[0] & 0xff) != 0 || (header[1] & 0xff) != 0 || (header[2] & 0xff) != 1 || (header[3] & 0xff) != 186) {
                    return false;
                }
                // Byte 4 of the form 0010xxx1 marks an MPEG-1 pack header, which is checked by its
                // marker bits in bytes 6, 8, 9 and 11. Any other header must match the MPEG-2
                // layout, which needs two more bytes and carries a stuffing count.
                if ((header[4] & 0xf1) == 33) {
                    if ((header[6] & 1) != 1 || (header[8] & 1) != 1 || (header[9] & 0x80) != 128 || (header[11] & 1) != 1) {
                        return false;
                    }
                } else {
                    if (!source.peekFully(header, 12, 2, true) || (header[4] & 0xc4) != 68 || (header[6] & 4) != 4 || (header[8] & 4) != 4 || (header[9] & 1) != 1 || (header[12] & 3) != 3) {
                        return false;
                    }
                    byte stuffing = header[13];
                    if ((stuffing & 0xf8) != 248) {
                        return false;
                    }
                    // The low three bits allow up to 7 stuffing bytes, which is why the buffer
                    // holds 21 = 14 + 7 bytes. For example, a byte 13 of 0xFA gives 2 stuffing
                    // bytes at positions 14 and 15, and each must be 0xFF; a count of 0 skips the
                    // loop.
                    int stuffingLength = stuffing & 7;
                    if (!source.peekFully(header, 14, stuffingLength, true)) {
                        return false;
                    }
                    Iterable range = kotlin.ranges.RangesKt.until(14, stuffingLength + 14);
                    if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                        Iterator iterator = range.iterator();
                        while (((kotlin.collections.IntIterator) iterator).hasNext()) {
                            if ((header[((kotlin.collections.IntIterator) iterator).nextInt()] & 0xff) != 255) {
                                return false;
                            }
                        }
                    }
                }
            } catch (EOFException unused2) {
                return false;
            }
        }
        // Reached after an AVI or FLV match or a valid pack header. The signal is the thrown
        // ParserException, never a true result.
        throw androidx.media3.common.ParserException.createForUnsupportedContainerFeature("Container requires the owned seek and video demux route.");
    }

    @Override
    public final void release() {
    }
}
