package dev.beltezo.yl_player_android;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * A response body read through another source (BodyWrapper's buffer); type and length stay those
 * of the original body. Closing it closes that source, and through it the original one.
 */
public final class ProgressResponseBody extends ResponseBody {
    public final ResponseBody original;
    public final BufferedSource source;

    public ProgressResponseBody(ResponseBody original, BufferedSource source) {
        this.original = original;
        this.source = source;
    }

    @Override
    public MediaType contentType() {
        return this.original.contentType();
    }

    @Override
    public long contentLength() {
        return this.original.contentLength();
    }

    @Override
    public BufferedSource source() {
        return this.source;
    }
}
