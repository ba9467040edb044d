/*
 * A function bound to an ExoPlayerSession receiver that takes a period uid, a VideoGeometry and a
 * YlDashVideoCoverage. It either applies them now, parks them in pendingTimelineStates or drops
 * them. Applying sets cachedMediaInfo and videoCoverage together and publishes once. A later call
 * whose key is the current period removes the parked entry and applies.
 */
package dev.beltezo.yl_player_android;

import app.channel.VideoGeometry;

import java.util.LinkedHashMap;

/** The session's onVideoOutput as a function: a period's geometry and coverage, applied or kept for later. */
public final class VideoOutputCallback extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3
{

    public final Object invoke(Object key, Object geometry, Object coverage)
    {
        // The casts come before the teardown check, so a wrong argument type throws even on a
        // disposed session.
        VideoGeometry videoGeometry = (VideoGeometry) geometry;
        YlDashVideoCoverage videoCoverage = (YlDashVideoCoverage) coverage;
        ExoPlayerSession session = (ExoPlayerSession) this.receiver;
        // put replaces any earlier entry, so each key keeps only its latest geometry and
        // coverage.
        LinkedHashMap pendingStates = session.pendingTimelineStates;
        // After teardown the update is dropped and nothing is published.
        if (session.disposed || session.released || session.stopped) {
            return kotlin.Unit.INSTANCE;
        }
        // A null key discards every deferred entry. The cached info is reset and published only
        // when a live config is set.
        if (key == null) {
            pendingStates.clear();
            // Without a live config the map is still cleared, but the published geometry and
            // coverage stay.
            if (session.liveConfig != null) {
                session.cachedMediaInfo = null;
                session.videoCoverage = null;
                session.publishState();
            }
        }
        else {
            androidx.media3.exoplayer.ExoPlayerImpl player = session.player;
            if (player == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            }
            androidx.media3.common.Timeline timeline = player.getCurrentTimeline();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(timeline, "getCurrentTimeline(...)");
            // With an empty timeline the index check is skipped and the update is applied at once.
            if (!timeline.isEmpty()) {
                // getIndexOfPeriod returns C.INDEX_UNSET (-1) for a uid not in the timeline, which
                // is below every current index, so an unknown key is dropped.
                int periodIndex = timeline.getIndexOfPeriod(key);
                androidx.media3.exoplayer.ExoPlayerImpl indexPlayer = session.player;
                if (indexPlayer != null) {
                    // An index above the current period's is stored for later. One below it is discarded.
                    // Neither case publishes.
                    if (periodIndex != indexPlayer.getCurrentPeriodIndex()) {
                        androidx.media3.exoplayer.ExoPlayerImpl orderPlayer = session.player;
                        if (orderPlayer != null) {
                            // Example: with the current period at index 2, a key at 3 is parked,
                            // and one at 1 or -1 is dropped.
                            if (periodIndex > orderPlayer.getCurrentPeriodIndex()) {
                                pendingStates.put(key, new kotlin.Pair(videoGeometry, videoCoverage));
                            }
                        }
                        else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                            throw null;
                        }
                        // Both paths return before the remove below, so an entry already parked
                        // under a key that is now behind the current period stays in the map.
                        return kotlin.Unit.INSTANCE;
                    }
                }
                else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                    throw null;
                }
            }
            // This runs when the timeline is empty or the index matches. The key leaves the
            // deferred map so it is not applied twice.
            pendingStates.remove(key);
            // Null geometry or coverage passed in replaces the cached values with null.
            session.cachedMediaInfo = videoGeometry;
            session.videoCoverage = videoCoverage;
            session.publishState();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The receiver passed here is what invoke casts to ExoPlayerSession, so it must be one.
     */
    public VideoOutputCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
