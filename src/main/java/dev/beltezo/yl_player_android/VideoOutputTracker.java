/*
 * Adds nothing to PlaybackObserver; it forwards the executor and the three-argument callback
 * unchanged.
 */
package dev.beltezo.yl_player_android;

import java.util.concurrent.Executor;

/** A PlaybackObserver under the name ExoPlayerSession builds it by (its videoOutputTracker). */
public final class VideoOutputTracker extends PlaybackObserver {
    public VideoOutputTracker(Executor executor, kotlin.jvm.functions.Function3 callback) {
        super(executor, callback);
    }
}
