/*
 * Decides which requests may carry a source's own headers and query params: a URL gets them only
 * once its key is in the linked set. The source URL starts the set, rememberLinks adds what an HLS
 * playlist names, onRedirect adds same-origin redirect targets, and cookiesFor and withCookies
 * apply the result to each request. linked is a concurrent set, so several loads can look up and
 * add keys at once.
 */
package dev.beltezo.yl_player_android;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The request headers and query params a source came with, and the URLs they may go to: the
 * source URL, every URL a loaded playlist links to from a linked URL (remember), and redirect
 * targets on the same scheme, host and port (onRedirect). URLs are compared without fragment and
 * without the source's own params.
 */
public final class CookieStore {
    public final HttpUrl url;
    public final Map headers;
    public final Map params;
    public final boolean isManifest;
    /**
     * Holds keys made by key, never raw request URLs, so lookups must go through key too.
     */
    public final Set linked;

    public CookieStore(HttpUrl url, Map headers, Map params, boolean isManifest) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.isManifest = isManifest;
        this.linked = ConcurrentHashMap.newKeySet();
        // The source URL is the root link; every later key must chain back to one already here.
        this.linked.add(key(url));
    }

    /**
     * child (a segment, key, init or variant URL named by the playlist at parent) gets what
     * parent gets.
     */
    public final void remember(HttpUrl parent, HttpUrl child) {
        // A parent that is not linked adds nothing, so links only spread outward from the source;
        // adding a key already present leaves the set as it was.
        if (this.linked.contains(key(parent))) {
            this.linked.add(key(child));
        }
    }

    /**
     * A redirect keeps the link only when it stays on the same scheme, host and port, so the
     * source's headers never follow it to another origin.
     */
    public final void onRedirect(HttpUrl from, HttpUrl to) {
        if (from.scheme().equals(to.scheme()) && from.host().equals(to.host()) && from.port() == to.port()) {
            remember(from, to);
        }
    }

    /**
     * The source's headers when url is linked, else null.
     */
    public final Map cookiesFor(HttpUrl url) {
        // Returns the header map itself; the params are applied separately, in withCookies.
        return this.linked.contains(key(url)) ? this.headers : null;
    }

    /**
     * request without the source's headers and params, then with cookies set and the params added
     * to its query when cookies is not null.
     */
    public final Request withCookies(Request request, Map cookies) {
        Request.Builder builder = request.newBuilder();
        HttpUrl.Builder url = request.url().newBuilder();
        // Stripping runs even when cookies is null, so a request to an unlinked URL leaves without
        // the source's header and param names, whatever it had set before.
        for (Object name : this.headers.keySet()) {
            builder.removeHeader((String) name);
        }
        for (Object name : this.params.keySet()) {
            url.removeAllQueryParameters((String) name);
        }
        if (cookies != null) {
            for (Object entry : cookies.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                builder.header((String) header.getKey(), (String) header.getValue());
            }
            // The params go only onto linked requests: with a source param token=x, a linked
            // segment URL gets ?token=x and an unlinked one has token removed.
            for (Object entry : this.params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                url.addQueryParameter((String) param.getKey(), (String) param.getValue());
            }
        }
        return builder.url(url.build()).build();
    }

    public final HttpUrl key(HttpUrl url) {
        // Dropping the fragment and the source's params makes a/b.ts?token=x#f and a/b.ts one key,
        // so a lookup matches whether or not the params were added yet.
        HttpUrl.Builder builder = url.newBuilder().fragment(null);
        for (Object name : this.params.keySet()) {
            builder.removeAllQueryParameters((String) name);
        }
        return builder.build();
    }

    /** A URI="..." attribute of an HLS tag line. */
    private static final java.util.regex.Pattern URI_ATTRIBUTE = java.util.regex.Pattern.compile("URI=\"([^\"]*)\"");

    /**
     * For a manifest source, every URI an HLS playlist response names (its URI lines and the
     * URI="..." attributes of its tags) is linked to the playlist's URL (remember); other responses
     * are left alone. The body is peeked, not consumed.
     */
    public final void rememberLinks(okhttp3.Response response) throws java.io.IOException {
        // Only successful responses for a manifest source are scanned; error bodies and
        // non-manifest sources link nothing.
        if (!this.isManifest || !response.isSuccessful()) {
            return;
        }
        HttpUrl playlist = response.request().url();
        String type = response.header("Content-Type", "").toLowerCase(java.util.Locale.ROOT);
        // A response counts as a playlist by a .m3u8 path or a Content-Type containing mpegurl,
        // which covers both application/vnd.apple.mpegurl and audio/mpegurl.
        if (!playlist.encodedPath().toLowerCase(java.util.Locale.ROOT).endsWith(".m3u8") && !type.contains("mpegurl")) {
            return;
        }
        // peekBody reads at most 1048576 bytes without consuming them, so the player still gets
        // the whole body; references beyond that many bytes are not scanned.
        for (String raw : response.peekBody(1048576L).string().split("\n")) {
            String line = raw.trim();
            // Tag lines give only their URI attributes, any other non-blank line is a URI itself,
            // and blank lines are skipped.
            if (line.startsWith("#")) {
                java.util.regex.Matcher matcher = URI_ATTRIBUTE.matcher(line);
                while (matcher.find()) {
                    link(playlist, matcher.group(1));
                }
            } else if (!line.isEmpty()) {
                link(playlist, line);
            }
        }
    }

    private void link(HttpUrl parent, String reference) {
        // Relative references resolve against the playlist URL; resolve gives null when the result
        // is not a valid http or https URL, and such references are ignored.
        HttpUrl child = parent.resolve(reference);
        if (child != null) {
            remember(parent, child);
        }
    }
}
