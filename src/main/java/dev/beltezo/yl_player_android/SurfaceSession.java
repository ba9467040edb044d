/*
 * Mutable per-surface record: key is fixed at construction, while viewId, the ready and released
 * flags, claim, geometry and surface are plain fields updated in place by whoever manages the
 * session, all starting at 0, false or null.
 */
package dev.beltezo.yl_player_android;

import android.view.Surface;

import app.channel.ProtectedSurfaceMessage;
import app.channel.VideoGeometry;

/**
 * A protected surface that Dart attached (attachProtectedView). The protected platform view claims
 * it while it is ready, not released and unclaimed.
 */
public final class SurfaceSession {
    public final ProtectedSurfaceMessage key;
    public long viewId;
    public boolean ready;
    public boolean released;
    public ProtectedViewClaim claim;
    public VideoGeometry geometry;
    /** The secure surface while the claiming view has one. */
    public Surface surface;

    public SurfaceSession(ProtectedSurfaceMessage key) {
        this.key = key;
    }
}
