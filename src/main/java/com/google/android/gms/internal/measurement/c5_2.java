package com.google.android.gms.internal.measurement;

/**
 * The plugin's own measurement holder that R8 placed under a Play services name. Kind 4 is the one
 * the player factory builds for each PlaybackSession: the session id factory, the player options and
 * the native video surface of that texture (or null).
 */
public final class c5_2 {
    public final int kind;
    public final Object host;
    public final Object options;
    public final Object surface;

    public c5_2(Object host, Object options, Object surface, int kind) {
        this.kind = kind;
        this.host = host;
        this.options = options;
        this.surface = surface;
    }

    /** Media3's loudness controller setAudioSessionId, merged in by R8; nothing here reaches it. */
    public void U(int audioSessionId) {
        throw new UnsupportedOperationException("merged Media3 code: not run in this project");
    }
}
