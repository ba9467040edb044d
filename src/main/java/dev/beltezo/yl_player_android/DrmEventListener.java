/*
 * Turns MediaDrm events into DrmRequest values for one MediaDrmHolder and passes them to the
 * callback. An event counts only while the holder is open, still uses the MediaDrm this listener
 * was built with, and carries the holder's session id. Provision required, key required, key
 * expired and session reclaimed become PROVISION_REQUIRED, KEY_REQUIRED, EXPIRED and FAILED, and
 * every other event is dropped.
 */
package dev.beltezo.yl_player_android;

import android.media.MediaDrm;

import java.util.Arrays;

public final class DrmEventListener implements MediaDrm.OnEventListener {
    public final CallbackAction callback;
    public final MediaDrmHolder session;
    public final MediaDrm drm;

    public DrmEventListener(CallbackAction callback, MediaDrmHolder session, MediaDrm drm) {
        this.callback = callback;
        this.session = session;
        this.drm = drm;
    }

    @Override
    public final void onEvent(MediaDrm mediaDrm, byte[] eventSessionId, int event, int extra, byte[] data) {
        MediaDrmHolder session = this.session;
        // The identity check on currentDrm drops late events from a MediaDrm that the holder has
        // since replaced.
        if (!session.closed && session.currentDrm == this.drm && eventSessionId != null) {
            byte[] sessionId = session.sessionId;
            // Arrays.equals compares contents, so a different array holding the same bytes still
            // matches.
            if (sessionId != null && Arrays.equals(sessionId, eventSessionId)) {
                if (event == MediaDrm.EVENT_PROVISION_REQUIRED) {
                    this.callback.invoke(DrmRequest.PROVISION_REQUIRED);
                } else if (event != MediaDrm.EVENT_KEY_REQUIRED) {
                    if (event != MediaDrm.EVENT_KEY_EXPIRED) {
                        if (event == MediaDrm.EVENT_SESSION_RECLAIMED) {
                            this.callback.invoke(DrmRequest.FAILED);
                        }
                    } else {
                        this.callback.invoke(DrmRequest.EXPIRED);
                    }
                } else {
                    this.callback.invoke(DrmRequest.KEY_REQUIRED);
                }
            }
        }
    }
}
