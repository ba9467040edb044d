/*
 * Creates Media3 DataSources in two shapes: with a context it returns a SchemeDataSource that
 * picks a local or an http(s) source for each URI at open, and without one it returns the upstream
 * OkHttp source directly. The constructors differ only in the context kept and in the upstream
 * factory: the lazily made shared client, a given factory, a call factory, or a copy of the shared
 * client whose interceptor follows redirects itself so each hop gets the link check.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.okhttp.OkHttpDataSource;

import okhttp3.OkHttpClient;

/**
 * The data source factories MediaSourceBuilder builds:
 * (context, flags): local files, content and assets, and http(s) through a plain client;
 * (context, upstream): local URIs here, http(s) through upstream;
 * (call factory): http(s) through that call factory (the source's HttpCallFactory);
 * (cookies): http(s) through a client that sends the source's headers and params only to URLs
 * cookies links to the source (its HLS loads when they carry credentials).
 */
public final class DataSourceFactory implements DataSource.Factory {
    /** The client of the plain factories, shared by all of them. */
    private static OkHttpClient plainClient;

    public final Context context;
    public final DataSource.Factory upstream;

    public DataSourceFactory(Context context, int flags) {
        // Prefers the application context, so the data sources made later do not keep an activity
        // alive; the given context is used when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.upstream = new OkHttpDataSource.Factory(plainClient());
    }

    public DataSourceFactory(Context context, DataSource.Factory upstream) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.upstream = upstream;
    }

    public DataSourceFactory(okhttp3.Call.Factory callFactory) {
        this.context = null;
        this.upstream = new OkHttpDataSource.Factory(callFactory);
    }

    public DataSourceFactory(CookieStore cookies) {
        this.context = null;
        // newBuilder shares the plain client's connection pool and dispatcher but adds this
        // interceptor; OkHttp's own redirect following is off, so no hop skips the link check.
        this.upstream = new OkHttpDataSource.Factory(plainClient().newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(chain -> {
                    okhttp3.Request request = chain.request();
                    // Each outgoing request is rebuilt by withCookies, so the source's headers and
                    // params are present only when cookiesFor finds the URL linked.
                    okhttp3.Response response = chain.proceed(cookies.withCookies(request, cookies.cookiesFor(request.url())));
                    // A redirect is followed here, so the link check runs again for its target.
                    for (int hop = 0; response.isRedirect() && hop < 20; hop++) {
                        String location = response.header("Location");
                        okhttp3.HttpUrl target = location != null ? request.url().resolve(location) : null;
                        if (target == null) {
                            break;
                        }
                        // onRedirect runs before the next request, so a same-origin target is
                        // linked in time for cookiesFor(target), and a cross-origin target gets
                        // the headers only if it was already linked.
                        cookies.onRedirect(request.url(), target);
                        // The previous response is closed before the next proceed, which releases
                        // its connection.
                        response.close();
                        request = request.newBuilder().url(target).build();
                        response = chain.proceed(cookies.withCookies(request, cookies.cookiesFor(target)));
                    }
                    // rememberLinks sees only the final response under the final request URL, so
                    // playlist references resolve against where the body came from.
                    cookies.rememberLinks(response);
                    return response;
                })
                .build());
    }

    /**
     * synchronized makes the lazy creation happen once even when factories are built on several
     * threads; the plain and cookie factories all share this one client.
     */
    private static synchronized OkHttpClient plainClient() {
        if (plainClient == null) {
            plainClient = new OkHttpClient();
        }
        return plainClient;
    }

    @Override
    public final DataSource createDataSource() {
        // A context means a scheme switch is needed; the call-factory and cookie forms return the
        // upstream OkHttp source as it is, which serves only http(s).
        return this.context == null ? this.upstream.createDataSource() : new SchemeDataSource(this.context, this.upstream);
    }

    /** Picks upstream for http(s) and a LocalDataSource for every other URI, at open. */
    static final class SchemeDataSource implements DataSource {
        private final Context context;
        private final DataSource.Factory upstream;
        /**
         * Listeners are kept here because the real source does not exist until open; each open
         * hands all of them to the new source.
         */
        private final java.util.ArrayList<androidx.media3.datasource.TransferListener> listeners = new java.util.ArrayList<>(1);
        private DataSource current;

        SchemeDataSource(Context context, DataSource.Factory upstream) {
            this.context = context;
            this.upstream = upstream;
        }

        @Override
        public void addTransferListener(androidx.media3.datasource.TransferListener transferListener) {
            // Duplicates are ignored, so one listener is not told of the same transfer twice.
            if (!this.listeners.contains(transferListener)) {
                this.listeners.add(transferListener);
            }
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            // The scheme check ignores case, so HTTPS URIs go upstream too, while a null scheme
            // compares false and goes local.
            boolean http = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            // Each open makes a new inner source and replaces current; the DataSource contract
            // calls close before any later open, and close is what clears current.
            this.current = http ? this.upstream.createDataSource() : new LocalDataSource(this.context);
            for (androidx.media3.datasource.TransferListener listener : this.listeners) {
                this.current.addTransferListener(listener);
            }
            return this.current.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // Valid only between open and close, as the DataSource contract requires.
            return this.current.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            // null before open and after close, since close clears current.
            return this.current != null ? this.current.getUri() : null;
        }

        @Override
        public java.util.Map<String, java.util.List<String>> getResponseHeaders() {
            return this.current != null ? this.current.getResponseHeaders() : java.util.Collections.emptyMap();
        }

        @Override
        public void close() throws IOException {
            // current is cleared before closing, so even a close that throws leaves nothing open
            // here, and a second close does nothing.
            DataSource source = this.current;
            this.current = null;
            if (source != null) {
                source.close();
            }
        }
    }

    /** Reads a file (file: or no scheme), an asset (asset:) or anything the ContentResolver opens. */
    static final class LocalDataSource extends BaseDataSource {
        private final Context context;
        private InputStream input;
        private Uri uri;
        private long remaining;

        LocalDataSource(Context context) {
            // false marks this as a non-network source, which BaseDataSource passes to its
            // transfer listeners.
            super(false);
            this.context = context;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // transferInitializing here and transferStarted after the skip bracket the open for
            // the listeners; transferEnded in close ends the transfer.
            transferInitializing();
            String scheme = dataSpec.uri.getScheme();
            // A URI without a scheme is read as a plain file path, like a file: URI.
            if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                this.input = new FileInputStream(dataSpec.uri.getPath());
            } else if ("asset".equalsIgnoreCase(scheme)) {
                String path = dataSpec.uri.getPath();
                this.input = this.context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            } else {
                this.input = this.context.getContentResolver().openInputStream(dataSpec.uri);
                // openInputStream can return null, so that case is turned into an IOException
                // here.
                if (this.input == null) {
                    throw new IOException("Cannot open " + dataSpec.uri);
                }
            }
            this.uri = dataSpec.uri;
            long skipped = 0;
            // skip may move fewer bytes than asked, so it loops; a step of 0 or less is taken as
            // the position lying past the end. Position 5000 with skips of 4096 and then 904 takes
            // two rounds.
            while (skipped < dataSpec.position) {
                long step = this.input.skip(dataSpec.position - skipped);
                if (step <= 0) {
                    throw new java.io.EOFException();
                }
                skipped += step;
            }
            // remaining starts at the requested length, or C.LENGTH_UNSET when the length is
            // unknown; open returns that same value, so an unbounded local read reports an unknown
            // length.
            this.remaining = dataSpec.length;
            transferStarted(dataSpec);
            return dataSpec.length;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A zero-length request returns 0 before any end check, as the DataSource contract
            // asks.
            if (length == 0) {
                return 0;
            }
            // A bounded read that has used up its length reports end of input without touching the
            // stream.
            if (this.remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // A known length caps each read, so no byte past the requested span is returned: with
            // remaining 100 and length 4096, at most 100 bytes are read.
            int toRead = this.remaining == C.LENGTH_UNSET ? length : (int) Math.min(length, this.remaining);
            int read = this.input.read(buffer, offset, toRead);
            // End of stream is reported as RESULT_END_OF_INPUT without lowering remaining or
            // counting bytes.
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (this.remaining != C.LENGTH_UNSET) {
                this.remaining -= read;
            }
            // Only bytes actually read are reported to the listeners, after remaining is lowered.
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return this.uri;
        }

        @Override
        public void close() throws IOException {
            // The fields are cleared first, so getUri is null after close and a repeated close
            // skips both the stream and transferEnded.
            InputStream stream = this.input;
            this.input = null;
            this.uri = null;
            if (stream != null) {
                try {
                    stream.close();
                } finally {
                    transferEnded();
                }
            }
        }
    }
}
