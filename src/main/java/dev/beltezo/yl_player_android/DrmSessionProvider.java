package dev.beltezo.yl_player_android;

import android.os.Build;
import android.os.Handler;

import kotlin.jvm.functions.Function0;

/**
 * Each call makes a new MediaDrmHolder from the running SDK level, the secure-decoding flag and
 * the handler.
 */
public final class DrmSessionProvider implements Function0 {
    public final boolean secureDecoding;
    public final Handler handler;

    public DrmSessionProvider(Handler handler, boolean secureDecoding) {
        this.secureDecoding = secureDecoding;
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        return new MediaDrmHolder(Build.VERSION.SDK_INT, this.secureDecoding, this.handler);
    }

    /** A new MediaDrmHolder, as DrmSessionSetupCoroutine asks for it. */
    public final MediaDrmHolder create() {
        return (MediaDrmHolder) invoke();
    }
}
