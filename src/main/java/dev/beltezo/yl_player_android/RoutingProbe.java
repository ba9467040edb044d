package dev.beltezo.yl_player_android;

import java.io.EOFException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Detection-only extractor. It is never selected and never reads samples; it recognises AVI, FLV
 * (when allowed) and MPEG program stream. A match throws so the owned route is used, no match
 * returns false, and it never returns true.
 */
public final class RoutingProbe implements G0.r_2 {
    public final boolean allowFlv;

    public RoutingProbe(boolean allowFlv) {
        this.allowFlv = allowFlv;
    }

    @Override
    public final void b(G0.t_2 output) {
        t5.k_2.e("output", output);
        throw new IllegalStateException("Owned routing probe cannot be selected");
    }

    @Override
    public final void c(long position, long timeUs) {
    }

    @Override
    public final int d(G0.s_2 input, G0.v_2 seekPosition) {
        t5.k_2.e("input", input);
        t5.k_2.e("seekPosition", seekPosition);
        throw new IllegalStateException("Owned routing probe cannot read samples");
    }

    @Override
    public final boolean e(G0.s_2 input) throws b0.G_2 {
        // Twelve bytes cover the RIFF tag, the size and the form type.
        byte[] buffer = new byte[12];
        boolean owned = false;
        try {
            // The input API declares no checked exceptions.
            if (false) {
                throw new EOFException();
            }
            if (((G0.n) input).r(buffer, 0, 12, true)) {
                byte[] riff = f5.g_2.x0(buffer, 0, 4);
                Charset charset = C5.a_2.a;
                byte[] bytes = "RIFF".getBytes(charset);
                t5.k_2.d("getBytes(...)", bytes);
                boolean avi = false;
                // Bytes 0 to 3 must be "RIFF" and bytes 8 to 11 "AVI ". The size in bytes 4 to 7
                // is ignored.
                if (Arrays.equals(riff, bytes)) {
                    byte[] format = f5.g_2.x0(buffer, 8, 12);
                    byte[] bytes2 = "AVI ".getBytes(charset);
                    t5.k_2.d("getBytes(...)", bytes2);
                    avi = Arrays.equals(format, bytes2);
                }
                if (avi) {
                    // In the FLV flags byte, masking with 0xfa leaves only bits 0 and 2 (video,
                    // audio) allowed.
                    owned = true;
                } else if (this.allowFlv && buffer[0] == 70 && buffer[1] == 76 && buffer[2] == 86 && buffer[3] == 1 && (buffer[4] & 0xfa) == 0) {
                    // "FLV" version 1 header
                    owned = true;
                }
            }
        } catch (EOFException unused) {
            owned = false;
        }
        ((G0.n) input).D = 0;
        if (!owned) {
            byte[] header = new byte[21];
            try {
                // The input API declares no checked exceptions.
                if (false) {
                    throw new EOFException();
                }
                G0.n source = (G0.n) input;
                // MPEG program stream pack start code 00 00 01 BA
                if (!source.r(header, 0, 12, true) || (header[0] & 0xff) != 0 || (header[1] & 0xff) != 0 || (header[2] & 0xff) != 1 || (header[3] & 0xff) != 186) {
                    return false;
                }
                // A '0010' prefix with its marker bit marks an MPEG-1 pack header. Otherwise the
                // header must follow the MPEG-2 layout, which is two bytes longer.
                if ((header[4] & 0xf1) == 33) {
                    if ((header[6] & 1) != 1 || (header[8] & 1) != 1 || (header[9] & 0x80) != 128 || (header[11] & 1) != 1) {
                        return false;
                    }
                } else {
                    if (!source.r(header, 12, 2, true) || (header[4] & 0xc4) != 68 || (header[6] & 4) != 4 || (header[8] & 4) != 4 || (header[9] & 1) != 1 || (header[12] & 3) != 3) {
                        return false;
                    }
                    // The top five bits are reserved and must be 1. The low three bits give the
                    // stuffing length, 0 to 7.
                    byte stuffing = header[13];
                    if ((stuffing & 0xf8) != 248) {
                        return false;
                    }
                    int stuffingLength = stuffing & 7;
                    if (!source.r(header, 14, stuffingLength, true)) {
                        return false;
                    }
                    // Every stuffing byte must be 0xFF. At most 7 of them end at offset 20, which
                    // is why the buffer holds 21 bytes. A length of 0 checks nothing.
                    z5.a_2 range = e6.d.X(14, stuffingLength + 14);
                    if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                        Iterator iterator = range.iterator();
                        while (((z5.b_2) iterator).A) {
                            if ((header[((z5.b_2) iterator).nextInt()] & 0xff) != 255) {
                                return false;
                            }
                        }
                    }
                }
            } catch (EOFException unused2) {
                return false;
            }
        }
        // Reached only on a match, so a recognised container always ends here.
        throw b0.G_2.d("Container requires the owned seek and video demux route.");
    }

    @Override
    public final void release() {
    }
}
