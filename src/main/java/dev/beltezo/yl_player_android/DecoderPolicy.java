package dev.beltezo.yl_player_android;

import app.channel.DecoderKind;
import app.channel.DecoderPreference;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Below API 29 getDecoderMode always gives UNKNOWN, so hardware can be allowed only from the
 * decoder name. followRedirect reads the same two fields differently: sdkInt as the redirect limit
 * and codecs as a CookieStore.
 */
public final class DecoderPolicy {
    public int sdkInt;
    public Object codecs;

    public DecoderPolicy(int sdkInt, List codecs) {
        this.sdkInt = sdkInt;
        this.codecs = codecs;
    }

    /**
     * True when the decoder is known to be hardware. On API below 29 with HARDWARE_PREFERRED, true
     * also when the name looks like a vendor codec. A null name always gives false.
     */
    public final boolean isHardwareAllowed(DecoderPreference policy, String str) {
        t5.k_2.e("policy", policy);
        if (getDecoderMode(str) != DecoderKind.HARDWARE) {
            if (this.sdkInt < 29 && policy == DecoderPreference.HARDWARE_PREFERRED && str != null) {
                String lowerCase = str.toLowerCase(Locale.ROOT);
                t5.k_2.d("toLowerCase(...)", lowerCase);
                // The name must start with "omx." or "c2." and match no software prefix or marker.
                // For example, "omx.qcom.video.decoder.avc" passes and "c2.android.avc.decoder"
                // fails. Lowercasing first makes the check ignore case.
                if (!C5.r_2.D0(lowerCase, "omx.google.") && !C5.r_2.D0(lowerCase, "c2.android.") && !C5.r_2.D0(lowerCase, "c2.google.") && !C5.r_2.D0(lowerCase, "omx.pv.") && !lowerCase.equals("omx.qcom.video.decoder.hevcswvdec") && !C5.j_2.F0(lowerCase, "software") && !C5.j_2.F0(lowerCase, ".sw.") && !C5.j_2.F0(lowerCase, "ffmpeg") && (C5.r_2.D0(lowerCase, "omx.") || C5.r_2.D0(lowerCase, "c2."))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the follow-up request for 300, 301, 302, 303, 307 or 308. Returns null for any other
     * code, and for a redirect code with no Location header. Throws ProtocolException for an
     * unresolvable or non-http(s) target, and InvalidStatusException once redirectCount reaches
     * sdkInt.
     */
    public final H4.d followRedirect(W5.x response, int redirectCount) throws InvalidStatusException {
        try {
            W5.p_2 url;
            W5.o_2 builder;
            H4.d request = response.y;
            List elements = f5.i_2.Z(new Integer[]{300, 301, 302, 303, 307, 308});
            int code = response.B;
            if (elements.contains(Integer.valueOf(code))) {
                String location = W5.x.a(response, "Location");
                if (location != null) {
                    W5.p_2 base = (W5.p_2) request.b;
                    base.getClass();
                    try {
                        builder = new W5.o_2();
                        // A relative Location is resolved against the request URL. An
                        // IllegalArgumentException here ends as "Invalid redirect" instead of
                        // escaping.
                        builder.c(base, location);
                    } catch (IllegalArgumentException unused) {
                        builder = null;
                    }
                    if (builder != null) {
                        url = builder.a();
                    } else {
                        url = null;
                    }
                    if (url == null) {
                        throw new ProtocolException("Invalid redirect");
                    }
                    if (!f5.i_2.Z(new String[]{"http", "https"}).contains(url.a)) {
                        throw new ProtocolException("Invalid redirect");
                    }
                    if (redirectCount < this.sdkInt) {
                        ((CookieStore) this.codecs).onRedirect((W5.p_2) request.b, url);
                        A4.c_2 newRequest = request.i();
                        newRequest.z = url;
                        // 300 to 303 turn any method other than GET or HEAD into a bodiless GET,
                        // so the body headers are dropped. 307 and 308 keep the method, body and
                        // headers.
                        List methodChangingCodes = f5.i_2.Z(new Integer[]{300, 301, 302, 303});
                        if (methodChangingCodes.contains(Integer.valueOf(code)) && !f5.i_2.Z(new String[]{"GET", "HEAD"}).contains((String) request.c)) {
                            newRequest.p("GET", null);
                            newRequest.u("Content-Type");
                            newRequest.u("Content-Length");
                            newRequest.u("Transfer-Encoding");
                        }
                        return newRequest.a();
                    }
                    throw new InvalidStatusException(code);
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Rethrows the original exception unwrapped, so a ProtocolException reaches callers
            // even though it is not declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Works only on API 29+ with a non-null name. A name may match either name or canonicalName,
     * and all descriptors sharing the matched canonical names are then judged together. SOFTWARE
     * if every variant is software-only and not accelerated, HARDWARE if every variant is
     * accelerated and not software-only, otherwise UNKNOWN. No match also gives UNKNOWN.
     */
    public final DecoderKind getDecoderMode(String str) {
        Iterable list = (List) this.codecs;
        if (this.sdkInt >= 29 && str != null) {
            ArrayList matching = new ArrayList();
            for (Object obj : list) {
                CodecDescriptor codecDescriptor = (CodecDescriptor) obj;
                if (codecDescriptor.name.equals(str) || codecDescriptor.canonicalName.equals(str)) {
                    matching.add(obj);
                }
            }
            ArrayList arrayList = new ArrayList(f5.j_2.c0(matching, 10));
            for (Object obj : matching) {
                arrayList.add(((CodecDescriptor) obj).canonicalName);
            }
            Set canonicalNames = f5.h.y0(arrayList);
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : list) {
                if (canonicalNames.contains(((CodecDescriptor) obj).canonicalName)) {
                    arrayList2.add(obj);
                }
            }
            if (!arrayList2.isEmpty()) {
                for (Object obj : arrayList2) {
                    CodecDescriptor codecDescriptor = (CodecDescriptor) obj;
                    if (codecDescriptor.softwareOnly && !codecDescriptor.hardwareAccelerated) {
                        continue;
                    }
                    // Not all variants are software-only: hardware only if every variant is hardware-only.
                    for (Object other : arrayList2) {
                        CodecDescriptor variant = (CodecDescriptor) other;
                        if (!variant.hardwareAccelerated || variant.softwareOnly) {
                            return DecoderKind.UNKNOWN;
                        }
                    }
                    return DecoderKind.HARDWARE;
                }
                return DecoderKind.SOFTWARE;
            }
        }
        return DecoderKind.UNKNOWN;
    }

    public DecoderPolicy() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
