/*
 * An okio ForwardingSource that adds each chunk it reads to the owner's shared bytesRead counter,
 * so bytes read through every wrapped body add up in one place.
 */
package dev.beltezo.yl_player_android;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Response body source that adds every byte read to the owner's bytesRead.
 */
public final class BodyWrapper extends ForwardingSource {
    public final HttpCallFactory owner;

    public BodyWrapper(HttpCallFactory owner, Source source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);
        // read gives -1 at end of stream and may give 0, so only positive counts are added; adding
        // -1 would lower the total.
        if (read > 0L) {
            this.owner.bytesRead.addAndGet(read);
        }
        return read;
    }
}
