/*
 * Owns a platform MediaDrm and its session id as plain mutable fields that other code fills and
 * reads, and close tears both down at most once. sdkInt, secureDecoding and handler are fixed at
 * construction. currentDrm and sessionId are nulled on close, so any code that checks closed or a
 * null drm sees the holder as finished.
 */
package dev.beltezo.yl_player_android;

import android.media.MediaDrm;
import android.os.Handler;

import java.util.Arrays;

/**
 * Holds one Widevine MediaDrm and its open session. The listeners drop events once it is closed,
 * from a replaced MediaDrm, or for another session id.
 */
public final class MediaDrmHolder {
    public final int sdkInt;
    public final boolean secureDecoding;
    public final Handler handler;
    public MediaDrm currentDrm;
    public byte[] sessionId;
    public boolean closed;

    public MediaDrmHolder(int sdkInt, boolean secureDecoding, Handler handler) {
        this.sdkInt = sdkInt;
        this.secureDecoding = secureDecoding;
        this.handler = handler;
    }

    /** Closes the session and the MediaDrm once; the session id is wiped. */
    public void close() {
        if (this.closed) {
            return;
        }
        this.closed = true;
        // The references are copied and the fields nulled before any platform call, so a throw
        // from closeSession or close still leaves the holder emptied and marked closed.
        MediaDrm drm = this.currentDrm;
        byte[] id = this.sessionId;
        this.currentDrm = null;
        this.sessionId = null;
        if (drm != null) {
            // drm.close runs in the finally even when closeSession throws, and that exception
            // still propagates afterwards.
            try {
                if (id != null) {
                    drm.closeSession(id);
                }
            } finally {
                drm.close();
            }
        }
        // Zeroing fills the same array the field held, so any other holder of that array reference
        // sees zeros too.
        if (id != null) {
            Arrays.fill(id, (byte) 0);
        }
    }
}
