package dev.beltezo.yl_player_android;

import app.channel.VideoGeometry;

import java.util.LinkedHashMap;

public final class PendingSeekLambda extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3
{

    public final Object invoke(Object key, Object obj2, Object obj3)
    {
        VideoGeometry videoGeometry = (VideoGeometry) obj2;
        YlDashVideoCoverage cueTable = (YlDashVideoCoverage) obj3;
        ExoPlayerSession playbackSession = (ExoPlayerSession) this.receiver;
        // put replaces any earlier entry, so each key keeps only its latest geometry and cue
        // table.
        LinkedHashMap linkedHashMap = playbackSession.pendingTimelineStates;
        // After teardown the update is dropped and nothing is published.
        if (playbackSession.disposed || playbackSession.released || playbackSession.stopped) {
            return kotlin.Unit.INSTANCE;
        }
        // A null key discards every deferred entry. The cached info is reset and published only
        // when a live config is set.
        if (key == null) {
            linkedHashMap.clear();
            if (playbackSession.liveConfig != null) {
                playbackSession.cachedMediaInfo = null;
                playbackSession.videoCoverage = null;
                playbackSession.publishState();
            }
        }
        else {
            androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine = playbackSession.player;
            if (exoPlaybackEngine == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                throw null;
            }
            androidx.media3.common.Timeline timeline = exoPlaybackEngine.getCurrentTimeline();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(timeline, "getCurrentTimeline(...)");
            // With an empty timeline the index check is skipped and the update is applied at once.
            if (!timeline.isEmpty()) {
                int periodIndex = timeline.getIndexOfPeriod(key);
                androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine2 = playbackSession.player;
                if (exoPlaybackEngine2 != null) {
                    // An index above player.z() is stored for later. One below it is discarded.
                    // Neither case publishes.
                    if (periodIndex != exoPlaybackEngine2.getCurrentPeriodIndex()) {
                        androidx.media3.exoplayer.ExoPlayerImpl exoPlaybackEngine3 = playbackSession.player;
                        if (exoPlaybackEngine3 != null) {
                            if (periodIndex > exoPlaybackEngine3.getCurrentPeriodIndex()) {
                                linkedHashMap.put(key, new kotlin.Pair(videoGeometry, cueTable));
                            }
                        }
                        else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("exoPlayer");
                            throw null;
                        }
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
            linkedHashMap.remove(key);
            playbackSession.cachedMediaInfo = videoGeometry;
            playbackSession.videoCoverage = cueTable;
            playbackSession.publishState();
        }
        return kotlin.Unit.INSTANCE;
    }

    /** The name the renderer side hands a period's geometry and coverage over by. */
    public final Object submit(Object key, Object geometry, Object coverage) {
        return invoke(key, geometry, coverage);
    }

    public PendingSeekLambda(int i, Object receiver, Class owner, String name, String signature, int i1, int i2) {
        super(i, receiver, owner, name, signature, i1);
    }
}
