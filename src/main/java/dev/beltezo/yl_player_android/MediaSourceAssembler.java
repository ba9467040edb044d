/*
 * Wraps a MediaSourceBuilder built from the source message, the network connection settings, the
 * DRM session manager, the byte counter and the callback's poster, and build forwards to its
 * createMediaSource. Beside the builder it keeps per-session state: an RtmpReadGate, a gap filler
 * field, and an identity map of gap track groups. The gate is created only when the builder
 * produced an RTMP source. isDashGapGroup reads the map and reset clears it, both under gapGroups'
 * monitor.
 */
package dev.beltezo.yl_player_android;

import android.content.Context;

/**
 * An ExoPlayerSession's sources: builds them through a MediaSourceBuilder and keeps what the
 * session reads back: the RTMP read gate (RTMP sources only), the DASH gap filler, and the track
 * groups that are DASH gaps (an identity set in gapGroups.value, under gapGroups' lock).
 */
public final class MediaSourceAssembler {
    public final MediaSourceBuilder builder;
    public final RtmpReadGate readGate;
    public DashGapFiller gapFiller;
    public final util.StateHolder gapGroups = new util.StateHolder(11, false);

    public MediaSourceAssembler(app.channel.SourceMessage source, NetworkPolicy network, androidx.media3.exoplayer.drm.DrmSessionManager drmSessionManager,
            playback.SessionStateHolder byteCounter, SessionCallback callback) {
        this.builder = new MediaSourceBuilder(source, network.connection, drmSessionManager, byteCounter, callback.poster);
        // The gate exists only when the builder reports an RTMP source, so readGate must be
        // null-checked for every other source kind.
        this.readGate = builder.rtmpSource != null ? new RtmpReadGate() : null;
    }

    public final androidx.media3.exoplayer.source.MediaSource build(Context context, androidx.media3.common.MediaItem item) {
        return builder.createMediaSource(context, item);
    }

    public final boolean isDashGapGroup(androidx.media3.common.TrackGroup group) {
        synchronized (gapGroups) {
            // An IdentityHashMap compares keys with ==, so only the very TrackGroup object that
            // was recorded is found; an equal but separately built group is not.
            return ((java.util.IdentityHashMap) gapGroups.value).containsKey(group);
        }
    }

    /** Forgets the gap groups of the sources built so far; the next build starts clean. */
    public final void reset() {
        synchronized (gapGroups) {
            ((java.util.IdentityHashMap) gapGroups.value).clear();
        }
    }
}
