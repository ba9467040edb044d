/*
 * Three constructors fill different fields of the same object. Kind 4 sets host, options and
 * surface. Kind 5 starts with empty metrics and records its start time in A. Kind 6 keeps the
 * catalog in both host and A and the decoder names in B. Fields that a kind does not set stay
 * null, and since A, B and current are plain Objects, each use must cast them as its kind
 * requires.
 */
package playback;

/**
 * The plugin's per-session holder; kind picks what it holds. Kind 4 is the one
 * the player factory builds for each PlaybackSession: the session id factory, the player options and
 * the native video surface of that texture (or null).
 */
public final class SessionMeasurement {
    public final int kind;
    public final Object host;
    public final Object options;
    public final Object surface;

    public SessionMeasurement(Object host, Object options, Object surface, int kind) {
        this.kind = kind;
        this.host = host;
        this.options = options;
        this.surface = surface;
    }

    /** Media3's loudness controller setAudioSessionId, merged in; nothing here reaches it. */
    public void U(int audioSessionId) {
        throw new UnsupportedOperationException("merged Media3 code: not run in this project");
    }

    /**
     * Kind 5 is an ExoPlayerSession's metrics: current the MetricsMessage so far, A when the session began
     * (latencies count from it), B when the buffering spell in progress began (null when none).
     */
    public Object current;
    public Object A;
    public Object B;

    public SessionMeasurement(int kind) {
        this(null, null, null, kind);
        // Every metric starts null, and endRebuffer treats a null rebuffer total as 0.
        this.current = new app.channel.MetricsMessage(null, null, null, null, null, null, null, null, null, null, null, null, null);
        // A holds elapsedRealtime boxed to a Long, so it keeps counting through device sleep and
        // is unaffected by wall-clock changes.
        this.A = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * The secure-decoder check of a DRM ExoPlayerSession: A is the decoder catalog, B the names of
     * the decoders the session may use (a concurrent key set): the catalog's hardware decoders,
     * under their own names and their ".secure" names.
     */
    public SessionMeasurement(Object catalog) {
        this(catalog, null, null, 6);
        this.A = catalog;
        // A concurrent key set lets other threads read the names while the set is shared.
        java.util.Set names = java.util.concurrent.ConcurrentHashMap.newKeySet();
        for (Object item : ((dev.beltezo.yl_player_android.DecoderCatalog) catalog).getDecoders()) {
            dev.beltezo.yl_player_android.CodecDescriptor codec = (dev.beltezo.yl_player_android.CodecDescriptor) item;
            if (codec.hardwareAccelerated) {
                names.add(codec.name);
                names.add(codec.name + ".secure");
            }
        }
        this.B = names;
    }

    /** Ends the buffering spell in progress, if any: its length up to eventMs (at least 0) is added. */
    public final void endRebuffer(long eventMs) {
        Long start = (Long) this.B;
        if (start == null) {
            return;
        }
        // B is cleared before anything is added, so a second call before a new spell starts
        // returns at once and nothing is counted twice.
        this.B = null;
        app.channel.MetricsMessage current = (app.channel.MetricsMessage) this.current;
        // A spell from 5000 to 7500 with a total of 1000 adds 2500, giving a new total of 3500; an
        // eventMs before the start adds 0.
        long spell = Math.max(0L, eventMs - start.longValue());
        Long total = current.rebufferDurationMs;
        // copyWith builds a new message instead of changing current in place, and current is
        // replaced by it; the rebuffer total is the only value passed.
        this.current = app.channel.MetricsMessage.copyWith(current, null, null, null, (total != null ? total.longValue() : 0L) + spell, null, null,
                null, null, null, null, null, null, 8183);
    }
}
