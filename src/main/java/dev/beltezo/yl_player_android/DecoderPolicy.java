/*
 * Classifies a named media decoder as hardware, software or unknown, and decides whether hardware
 * decoding may be assumed for it. It also turns an HTTP redirect response into the next request.
 * getDecoderMode matches the name against the codec descriptor list, together with every alias
 * that shares a canonical name, and works only on API 29 or later. isHardwareAllowed accepts a
 * HARDWARE result outright; otherwise, below API 29 under a hardware-preferred policy, it falls
 * back to a vendor-name heuristic. followRedirect resolves and checks the Location header, strips
 * credentials across origins and rewrites the method where the status calls for it.
 */
package dev.beltezo.yl_player_android;

import app.channel.DecoderMode;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class DecoderPolicy {
    public int sdkInt;
    public Object codecs;

    public DecoderPolicy(int sdkInt, List codecs) {
        this.sdkInt = sdkInt;
        this.codecs = codecs;
    }

    /**
     * Returns true when the descriptor list classifies the decoder as HARDWARE. Otherwise the name
     * heuristic applies, and only below API 29 with HARDWARE_PREFERRED and a non-null name. The
     * lowercased name must avoid every software marker listed and start with "omx." or "c2.". For
     * example, "OMX.qcom.video.decoder.avc" passes, while "c2.android.avc.decoder" and
     * "omx.google.h264.decoder" fail. On API 29 and later the heuristic is never reached, so any
     * result but HARDWARE gives false.
     */
    public final boolean isHardwareAllowed(app.channel.DecoderPolicy policy, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(policy, "policy");
        if (getDecoderMode(name) != DecoderMode.HARDWARE) {
            if (this.sdkInt < 29 && policy == app.channel.DecoderPolicy.HARDWARE_PREFERRED && name != null) {
                // Locale.ROOT keeps the prefix and substring checks from depending on the device
                // language, where case mapping of letters such as "I" can differ.
                String lowerCase = name.toLowerCase(Locale.ROOT);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                if (!kotlin.text.StringsKt.startsWith(lowerCase, "omx.google.", false) && !kotlin.text.StringsKt.startsWith(lowerCase, "c2.android.", false) && !kotlin.text.StringsKt.startsWith(lowerCase, "c2.google.", false) && !kotlin.text.StringsKt.startsWith(lowerCase, "omx.pv.", false) && !lowerCase.equals("omx.qcom.video.decoder.hevcswvdec") && !kotlin.text.StringsKt.contains(lowerCase, "software", false) && !kotlin.text.StringsKt.contains(lowerCase, ".sw.", false) && !kotlin.text.StringsKt.contains(lowerCase, "ffmpeg", false) && (kotlin.text.StringsKt.startsWith(lowerCase, "omx.", false) || kotlin.text.StringsKt.startsWith(lowerCase, "c2.", false))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null when the status is not one of the six redirect codes or no Location header is
     * present. A Location that cannot be parsed, or that uses a scheme other than http or https,
     * raises ProtocolException instead.
     */
    public final okhttp3.Request followRedirect(okhttp3.Response response, int redirectCount) throws InvalidStatusException {
        try {
            okhttp3.HttpUrl url;
            okhttp3.HttpUrl.Builder builder;
            okhttp3.Request request = response.request();
            List elements = kotlin.collections.CollectionsKt.listOf(new Integer[]{300, 301, 302, 303, 307, 308});
            int code = response.code();
            if (elements.contains(Integer.valueOf(code))) {
                String location = response.header("Location");
                if (location != null) {
                    okhttp3.HttpUrl base = request.url();
                    base.getClass();
                    try {
                        // newBuilder(String) resolves a relative Location against the request URL
                        // and returns null for input it cannot parse. The catch also maps
                        // IllegalArgumentException to null, so both cases end in the
                        // ProtocolException below.
                        builder = base.newBuilder(location);
                    } catch (IllegalArgumentException unused) {
                        builder = null;
                    }
                    if (builder != null) {
                        url = builder.build();
                    } else {
                        url = null;
                    }
                    if (url == null) {
                        throw new ProtocolException("Invalid redirect");
                    }
                    if (!kotlin.collections.CollectionsKt.listOf(new String[]{"http", "https"}).contains(url.scheme())) {
                        throw new ProtocolException("Invalid redirect");
                    }
                    if (redirectCount < this.sdkInt) {
                        ((CookieStore) this.codecs).onRedirect(request.url(), url);
                        okhttp3.Request.Builder newRequest = request.newBuilder();
                        newRequest.url(url);
                        // Credentials go on only to the scheme, host and port they were sent to.
                        okhttp3.HttpUrl from = request.url();
                        // Example: a Location of "/next" keeps the request's scheme, host and
                        // port, so Authorization is kept. A move from http to https alone counts
                        // as another origin and drops it.
                        if (!from.scheme().equals(url.scheme()) || !from.host().equals(url.host()) || from.port() != url.port()) {
                            newRequest.removeHeader("Authorization");
                        }
                        // 300 to 303 turn any method other than GET or HEAD into a bodiless GET,
                        // so the body headers are dropped. 307 and 308 keep the method, body and
                        // the other headers.
                        List methodChangingCodes = kotlin.collections.CollectionsKt.listOf(new Integer[]{300, 301, 302, 303});
                        // A POST answered by 303 is resent as a bodiless GET. A GET or HEAD, or
                        // any method answered by 307 or 308, goes out unchanged apart from the URL
                        // and the Authorization rule above.
                        if (methodChangingCodes.contains(Integer.valueOf(code)) && !kotlin.collections.CollectionsKt.listOf(new String[]{"GET", "HEAD"}).contains(request.method())) {
                            newRequest.method("GET", null);
                            newRequest.removeHeader("Content-Type");
                            newRequest.removeHeader("Content-Length");
                            newRequest.removeHeader("Transfer-Encoding");
                        }
                        return newRequest.build();
                    }
                    // Reached when redirectCount has hit the bound checked above: the redirect
                    // status code itself is thrown as InvalidStatusException.
                    throw new InvalidStatusException(code);
                }
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Needs API 29 or later and a non-null name; otherwise the result is UNKNOWN. It first
     * collects descriptors whose name or canonical name equals the argument. It then widens that
     * set to every descriptor sharing one of those canonical names, so aliases are judged
     * together, and no match at all gives UNKNOWN. Example: aliases "a" (hardware-accelerated, not
     * software-only) and "b" (software-only, not accelerated) give UNKNOWN; two entries like "a"
     * give HARDWARE; two like "b" give SOFTWARE.
     */
    public final DecoderMode getDecoderMode(String name) {
        Iterable list = (List) this.codecs;
        if (this.sdkInt >= 29 && name != null) {
            ArrayList matching = new ArrayList();
            for (Object entry : list) {
                CodecDescriptor codecDescriptor = (CodecDescriptor) entry;
                if (codecDescriptor.name.equals(name) || codecDescriptor.canonicalName.equals(name)) {
                    matching.add(entry);
                }
            }
            ArrayList matchedCanonicalNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(matching, 10));
            for (Object entry : matching) {
                matchedCanonicalNames.add(((CodecDescriptor) entry).canonicalName);
            }
            Set canonicalNames = kotlin.collections.CollectionsKt.toSet(matchedCanonicalNames);
            ArrayList variants = new ArrayList();
            for (Object entry : list) {
                if (canonicalNames.contains(((CodecDescriptor) entry).canonicalName)) {
                    variants.add(entry);
                }
            }
            if (!variants.isEmpty()) {
                // The outer loop only searches for one variant that is not pure software. Finding
                // it hands the decision to the inner check over all variants; falling through
                // means every variant was pure software.
                for (Object entry : variants) {
                    CodecDescriptor codecDescriptor = (CodecDescriptor) entry;
                    if (codecDescriptor.softwareOnly && !codecDescriptor.hardwareAccelerated) {
                        continue;
                    }
                    // Not all variants are software-only: hardware only if every variant is hardware-only.
                    for (Object other : variants) {
                        CodecDescriptor variant = (CodecDescriptor) other;
                        if (!variant.hardwareAccelerated || variant.softwareOnly) {
                            return DecoderMode.UNKNOWN;
                        }
                    }
                    return DecoderMode.HARDWARE;
                }
                return DecoderMode.SOFTWARE;
            }
        }
        return DecoderMode.UNKNOWN;
    }

    public DecoderPolicy() {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
