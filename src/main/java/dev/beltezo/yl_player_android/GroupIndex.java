/*
 * Builds a lookup from each url, with its fragment removed, to the deduplicated group of urls it
 * belongs to, and answers lookups from it. buildIndex fills a new map and assigns the volatile
 * field only after every group passes its checks. A failed build therefore leaves the previous
 * index in place, and readers see either the old map or the new one.
 */
package dev.beltezo.yl_player_android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GroupIndex {
    public volatile Map index;

    public final void buildIndex(ArrayList groups) {
        var byUrl = new LinkedHashMap();
        var totalChars = 0L;
        for (List group : (List<List>) groups) {
            final int size = group.size();
            // Size is checked before fragments are removed and duplicates dropped, so it counts
            // the urls as given.
            if (!(1 <= size && size < 129)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Each spec is rebuilt with its fragment cleared before it is indexed.
            var urls = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(group, 10));
            for (okhttp3.HttpUrl spec : (List<okhttp3.HttpUrl>) group) {
                okhttp3.HttpUrl.Builder builder = spec.newBuilder();
                builder.fragment(null);
                urls.add(builder.build());
            }
            List frozen = Collections.unmodifiableList(kotlin.collections.CollectionsKt.distinct(urls));
            // A group that collapses to one url, such as [a#x, a], is not indexed, and
            // candidatesFor returns that url alone anyway.
            if (frozen.size() != 1) {
                for (okhttp3.HttpUrl entry : (List<okhttp3.HttpUrl>) frozen) {
                    List existing = (List) byUrl.get(entry);
                    if (existing == null) {
                        if (byUrl.size() >= 100000) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // Only urls added for the first time count toward the 100000-entry and
                        // 4194304-character limits.
                        totalChars += entry.toString().length();
                        if (totalChars > 4194304) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        byUrl.put(entry, frozen);
                    } else {
                        // A url may appear in several groups only if each group gives the same
                        // list in the same order.
                        if (!existing.equals(frozen)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                    }
                }
            }
        }
        this.index = Collections.unmodifiableMap(byUrl);
    }

    /**
     * The group url (without its fragment) is indexed in, in the group's order; a url in no group
     * of two or more is its own only candidate.
     */
    public final List candidatesFor(okhttp3.HttpUrl url) {
        okhttp3.HttpUrl key = url.newBuilder().fragment(null).build();
        Map current = this.index;
        List group = current != null ? (List) current.get(key) : null;
        return group != null ? group : Collections.singletonList(key);
    }
}
