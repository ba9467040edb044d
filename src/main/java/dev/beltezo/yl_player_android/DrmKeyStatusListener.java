/*
 * Reduces each key status change for the holder's current session to one DrmRequest and hands it
 * to the callback. A change is dropped when the holder is closed, has moved to another MediaDrm,
 * or the change has a different session id. Four passes over the status list pick the first status
 * found in priority order. Only a non-empty list in which every key is usable yields USABLE.
 */
package dev.beltezo.yl_player_android;

import android.media.MediaDrm;

import java.util.Arrays;
import java.util.List;

public final class DrmKeyStatusListener implements MediaDrm.OnKeyStatusChangeListener {
    public final CallbackAction callback;
    public final MediaDrmHolder session;
    public final MediaDrm drm;

    public DrmKeyStatusListener(CallbackAction callback, MediaDrmHolder session, MediaDrm drm) {
        this.callback = callback;
        this.session = session;
        this.drm = drm;
    }

    @Override
    public final void onKeyStatusChange(MediaDrm mediaDrm, byte[] keySessionId, List<MediaDrm.KeyStatus> statuses, boolean hasNewUsableKey) {
        MediaDrmHolder session = this.session;
        if (!session.closed && session.currentDrm == this.drm) {
            byte[] sessionId = session.sessionId;
            // Arrays.equals is false for a null keySessionId, so such a change is dropped.
            if (sessionId != null && Arrays.equals(sessionId, keySessionId)) {
                // Status codes are checked in priority order: output restricted, expired, internal error.
                DrmRequest state = null;
                for (MediaDrm.KeyStatus status : statuses) {
                    if (status.getStatusCode() == MediaDrm.KeyStatus.STATUS_OUTPUT_NOT_ALLOWED) {
                        state = DrmRequest.OUTPUT_RESTRICTED;
                        break;
                    }
                }
                if (state == null) {
                    for (MediaDrm.KeyStatus status : statuses) {
                        if (status.getStatusCode() == MediaDrm.KeyStatus.STATUS_EXPIRED) {
                            state = DrmRequest.EXPIRED;
                            break;
                        }
                    }
                }
                if (state == null) {
                    for (MediaDrm.KeyStatus status : statuses) {
                        if (status.getStatusCode() == MediaDrm.KeyStatus.STATUS_INTERNAL_ERROR) {
                            state = DrmRequest.FAILED;
                            break;
                        }
                    }
                }
                if (state == null) {
                    // Starting from isEmpty makes an empty list PENDING rather than USABLE.
                    // [USABLE, USABLE] gives USABLE, while [USABLE, PENDING] stops at the second
                    // entry and gives PENDING.
                    boolean allUsable = !statuses.isEmpty();
                    for (MediaDrm.KeyStatus status : statuses) {
                        if (status.getStatusCode() != MediaDrm.KeyStatus.STATUS_USABLE) {
                            allUsable = false;
                            break;
                        }
                    }
                    state = allUsable ? DrmRequest.USABLE : DrmRequest.PENDING;
                }
                // state is never null here, so each accepted change makes exactly one callback.
                this.callback.invoke(state);
            }
        }
    }
}
